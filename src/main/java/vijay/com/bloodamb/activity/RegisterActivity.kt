package vijay.com.bloodamb.activity

/**
 * It is file-private, so other files in this package can declare their own top-level TAG.
 */
private const val TAG="RegisterActivity"
