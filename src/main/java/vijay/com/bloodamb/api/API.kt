/*
 * Builds the server endpoint URLs by appending a script name to one base address, taken from the
 * bloodamb.api system property or else a fixed default, and keeps them as shared constants.
 */
package vijay.com.bloodamb.api

class API {

    companion object {
        /**
         * Read only once, when the companion object first loads, so the property must be set
         * before any constant here is used. The base must end in a slash because script names are
         * appended to it directly.
         */
        private var BASE_API = System.getProperty("bloodamb.api") ?: "https://service.example/app/php/";

        val HEADERVAL: String = "dmlqYXkuY29tLmJsb29kYW1i"

        /**
         * Each URL is built once at load time, so reassigning BASE_API later would leave these
         * values unchanged.
         */
        val REGISTER: String = BASE_API + "register_donor.php"
        val GET_ALL_BLOOD_DONORS: String = BASE_API + "getBloodDonors.php"
        val REGISTER_CAMP: String = BASE_API + "registerCamp.php"
        val GET_CAMP_DETAILS: String = BASE_API + "getCampDetails.php"
        val ADD_BLOOD_REQUEST: String = BASE_API + "addBloodRequest.php"
        val GET_BLOOD_REQUEST: String = BASE_API + "getBloodRequests.php"
        val GET_ALL_DETAILS: String = BASE_API + "getAllDetails.php"
        val LOGIN: String = BASE_API + "login.php"
        val SEND_TEXT_MESSAGE: String = BASE_API + "send_text_message.php"
        val MY_BLOOD_REQUEST: String = BASE_API + "myBloodRequest.php"
        val MY_BLOOD_CAMPS: String = BASE_API + "myBloodCamps.php"
        val ACCEPT_REQUEST: String = BASE_API + "acceptRequest.php"
        val GET_REQUEST_DETAILS: String = BASE_API + "getRequestDetails.php"
        val SEND_OTP: String = BASE_API + "send_otp.php"
        val UPDATE_PRIVACY: String = BASE_API + "update_privacy.php"
        val DELETE_REQUEST: String = BASE_API + "delete_request.php"
        val UPLOAD_PROFILE:String = BASE_API + "update_profile_photo.php"
        val FEEDBACK :String = BASE_API + "feedback.php"
        val EDIT_DATA: String = BASE_API + "edit_data.php"

    }
}
