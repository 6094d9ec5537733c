/*
 * Holds one record in a serializable class whose fields serve several record shapes. Each of the
 * four constructors fills only its own subset of fields and leaves the rest at null, 1 or false. A
 * reader must therefore know which constructor built an instance before relying on any field.
 */
package vijay.com.bloodamb.model

import java.io.Serializable

class AllDetails : Serializable {
    /*Used for user and search*/
    var isMobileShow: Int = 1
    var isProfileShow: Int = 1
    var name: String? = null
    var bloodGroup: String? = null
    var profilePhoto: String? = null
    var location: String? = null
    var id: String? = null
    var mobile: String? = null
    var countryName: String? = null

    /*Used for camp*/
    var date: String? = null
    var organizerName: String? = null
    var campCity: String? = null
    var campAddress: String? = null
    var campImage: String? = null
    var postedDate: String? = null
    /**
     * Starts false and is set only by the two constructors that take isSelected; being a var, it
     * can be changed later without rebuilding the object.
     */
    var isSelected: Boolean = false
    constructor(id: String, name: String, bloodgroup: String, location: String, profilePhoto: String, mobile: String, countryName: String) {
        this.name = name
        bloodGroup = bloodgroup
        this.profilePhoto = profilePhoto
        this.location = location
        this.id = id
        this.mobile = mobile
        this.countryName = countryName
    }

    constructor(id: String, name: String, bloodgroup: String, location: String, profilePhoto: String, mobile: String, countryName: String, isMobileShow: Int, isProfileShow: Int) {
        this.name = name
        bloodGroup = bloodgroup
        this.profilePhoto = profilePhoto
        this.location = location
        this.id = id
        this.mobile = mobile
        this.countryName = countryName
        this.isMobileShow = isMobileShow
        this.isProfileShow = isProfileShow
    }

    /**
     * Stores the camp's name and mobile in the shared name and mobile fields, while bloodGroup,
     * location and countryName stay null.
     */
    constructor(campName: String, campMobile: String, campDate: String, organizerName: String, campCity: String, campAddress: String, campImage: String, postedDate: String, id: String, isSelected: Boolean) {
        name = campName
        mobile = campMobile
        date = campDate
        this.organizerName = organizerName
        this.campCity = campCity
        this.campAddress = campAddress
        this.campImage = campImage
        this.postedDate = postedDate
        this.id = id
        this.isSelected = isSelected
    }

    constructor(name: String, bloodGroup: String, date: String, location: String, mobile: String, id: String, isSelected: Boolean) {
        this.name = name
        this.bloodGroup = bloodGroup
        this.date = date
        this.location = location
        this.mobile = mobile
        this.id = id
        this.isSelected = isSelected
    }
}
