/*
 * Form POST request that carries an otp and a mobile value, plus the same single header the other
 * requests send, and delivers responses to the listeners given to its constructor.
 */
package vijay.com.bloodamb.activity

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import vijay.com.bloodamb.api.API

class OtpRequest(private val activity: RegisterActivity, private val otp:String, private val mobile:String, method:Int, url:String, listener: Response.Listener<String>, errorListener:Response.ErrorListener):StringRequest(method,url, listener, errorListener) {

    /**
     * Both values are fixed at construction.
     */
    override fun getParams(): MutableMap<String, String> {
        val map=HashMap<String,String>()
        map.put("otp",otp)
        map.put("mobile",mobile)
        return map
    }
    override fun getHeaders(): MutableMap<String, String> {
        val map=HashMap<String,String>()
        map.put("header", API.HEADERVAL)
        return map
    }
}
