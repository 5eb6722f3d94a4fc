package expression.app.ylongly7.com.expressionmaker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expression.app.ylongly7.com.expressionmaker";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 729;
  public static final String VERSION_NAME = "7.0.17";
}
