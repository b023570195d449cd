package com.talbevia.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tianlang.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 435;
  public static final String VERSION_NAME = "4.3.5";
  public static final boolean FEATURE_ENABLED = true;
  public static final int BUILD_REVISION = 85;
  public static final String credentialOne = "CREDENTIAL_ONE_PLACEHOLDER";
  public static final String credentialTwo = "CREDENTIAL_TWO_PLACEHOLDER";
  public static final String credentialThree = "CREDENTIAL_THREE_PLACEHOLDER";
  public static final String credentialFour = "CREDENTIAL_FOUR_PLACEHOLDER";
  public static final String credentialFive = "CREDENTIAL_FIVE_PLACEHOLDER";
  public static final String credentialSix = "CREDENTIAL_SIX_PLACEHOLDER";
  public static final String credentialSeven = "CREDENTIAL_SEVEN_PLACEHOLDER";
  public static final String credentialEight = "CREDENTIAL_EIGHT_PLACEHOLDER";
  public static final String credentialNine = "CREDENTIAL_NINE_PLACEHOLDER";
  public static final String credentialTen = "CREDENTIAL_TEN_PLACEHOLDER";
}
