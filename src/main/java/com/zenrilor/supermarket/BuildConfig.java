package com.zenrilor.supermarket;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrilor.supermarket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "v3.4.2";
  public static final String FILE_PROVIDER = "com.zenrilor.supermarket.fileprovider";
  public static final String H5_HOST = "https://api.shop.example/h5";
  public static final String ITEM_HOST = "https://api.shop.example/item";
  public static final String SM_HOST = "https://api.shop.example";
  public static final String UNIFY_HOST = "https://api.shop.example/api/";
  public static final String UPLOAD_HOST = "https://api.shop.example/file";
}
