package vijay.com.bloodamb;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "vijay.com.bloodamb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String HEADER_VAL = "dmlqYXkuY29tLmJsb29kYW1i";
  public static final String API = "http://server.example/app/php/";
}
