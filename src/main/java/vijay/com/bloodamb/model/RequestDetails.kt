/*
 * Holds one request's date, time, name, mobile, profile photo and location as required strings,
 * plus an isMenuOpen flag. The single constructor sets every field, so the false default of
 * isMenuOpen is always overwritten.
 */
package vijay.com.bloodamb.model

class RequestDetails {
    var date: String
    var time: String
    var name: String
    var mobile: String
    var profilePhoto: String
    var isMenuOpen: Boolean = false
    var location: String

    constructor(date: String, time: String, name: String, mobile: String, profilePhoto: String, location: String, isMenuOpen: Boolean) {
        this.date = date
        this.time = time
        this.name = name
        this.mobile = mobile
        this.profilePhoto = profilePhoto
        this.isMenuOpen = isMenuOpen
        this.location = location
    }
}
