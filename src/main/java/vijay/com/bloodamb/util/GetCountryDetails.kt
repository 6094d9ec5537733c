/*
 * Builds the country spinner's list and turns a chosen name back into a calling code, both by
 * walking libphonenumber's supported regions and naming each with java.util.Locale.
 */
package vijay.com.bloodamb.util

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.text.Collator
import java.util.Locale

/**
 * Country names are the default locale's names of the regions that libphonenumber knows, so a
 * name from getCountryList() maps back to its region in getCountryCode().
 */
class GetCountryDetails {

    /**
     * The prompt comes first; the spinners ignore position 0.
     */
    fun getCountryList(): ArrayList<String> {
        val list = ArrayList<String>()
        list.add("Select Country")
        // Collator follows the default locale's rules, so accented names sort by letter, not by
        // character code.
        list.addAll(PhoneNumberUtil.getInstance().supportedRegions.map { countryName(it) }.sortedWith(Collator.getInstance()))
        return list
    }

    /**
     * The calling code in digits without "+", e.g. "91" for India; "" for a name not in the list.
     */
    fun getCountryCode(countryName: String): String {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // A linear search by display name; should two regions share a name, the first one the set
        // yields wins.
        val region = phoneNumberUtil.supportedRegions.firstOrNull { countryName(it) == countryName } ?: return ""
        return phoneNumberUtil.getCountryCodeForRegion(region).toString()
    }

    private fun countryName(region: String): String {
        return Locale("", region).displayCountry
    }
}
