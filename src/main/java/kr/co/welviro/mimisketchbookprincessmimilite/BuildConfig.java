package kr.co.welviro.mimisketchbookprincessmimilite;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
