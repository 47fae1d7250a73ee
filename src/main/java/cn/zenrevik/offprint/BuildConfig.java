package cn.zenrevik.offprint;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.zenrevik.wwmxd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xm1";
  public static final int VERSION_CODE = 152;
  public static final String VERSION_NAME = "";
}
