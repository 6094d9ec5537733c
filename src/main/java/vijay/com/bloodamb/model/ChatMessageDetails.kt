/*
 * Holds one chat message as a set of strings for its type, status values, date, time, mobile, URL
 * and details, plus four Boolean flags that start false. Three constructors cover three cases. The
 * first sets msgId and isSelected, the second also sets the playing, pause and uploading flags,
 * and the third sets neither msgId nor any flag.
 */
package vijay.com.bloodamb.model

class ChatMessageDetails {
    var msgType: String
    /**
     * Send, success and download states are kept as strings rather than booleans, so callers
     * compare text values.
     */
    var isSend: String
    var date: String
    var time: String
    var mobile: String
    var isSendSuccess: String
    var isDownloaded: String
    var url: String
    var msgDetails: String
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, which is the case
     * for objects built by the nine-argument constructor.
     */
    lateinit var msgId: String
    var isSelected: Boolean = false
    var isPlaying: Boolean = false
    var isPause: Boolean = false
    var isUploading: Boolean = false

    /**
     * isPlaying, isPause and isUploading keep their false defaults.
     */
    constructor(msgId: String, msgType: String, isSend: String, mobile: String, date: String, time: String, isSendSuccess: String, isDownloaded: String, url: String, msgDetails: String, isSelected: Boolean) {
        this.msgId = msgId
        this.msgType = msgType
        this.isSend = isSend
        this.mobile = mobile
        this.date = date
        this.time = time
        this.isSendSuccess = isSendSuccess
        this.isDownloaded = isDownloaded
        this.url = url
        this.msgDetails = msgDetails
        this.isSelected = isSelected
    }

    constructor(msgId: String, msgType: String, isSend: String, mobile: String, date: String, time: String, isSendSuccess: String, isDownloaded: String, url: String, msgDetails: String, isSelected: Boolean, isPlaying: Boolean, isPause: Boolean, isUploading: Boolean) {
        this.msgId = msgId
        this.msgType = msgType
        this.isSend = isSend
        this.mobile = mobile
        this.date = date
        this.time = time
        this.isSendSuccess = isSendSuccess
        this.isDownloaded = isDownloaded
        this.url = url
        this.msgDetails = msgDetails
        this.isSelected = isSelected
        this.isPlaying = isPlaying
        this.isPause = isPause
        this.isUploading = isUploading
    }
    /**
     * isSelected stays false here, and msgId has to be assigned before anything reads it.
     */
    constructor(msgType: String, isSend: String, mobile: String, date: String, time: String, isSendSuccess: String, isDownloaded: String, url: String, msgDetails: String) {
        this.msgType = msgType
        this.isSend = isSend
        this.date = date
        this.time = time
        this.mobile = mobile
        this.isSendSuccess = isSendSuccess
        this.isDownloaded = isDownloaded
        this.url = url
        this.msgDetails = msgDetails
    }
}
