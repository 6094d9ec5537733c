/*
 * Pairs an Int image with a title, both set by the only constructor.
 */
package vijay.com.bloodamb.model

class MenuDetails {
    var image: Int? = null
    var title: String? = null

    constructor(image: Int, title: String) {
        this.image = image
        this.title = title
    }
}
