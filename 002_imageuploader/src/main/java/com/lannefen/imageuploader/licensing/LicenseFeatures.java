package com.lannefen.imageuploader.licensing;

public final class LicenseFeatures {

  private boolean restricted;
  private boolean optionOne;
  private boolean optionTwo;

  private boolean optionHigh;
  private boolean optionMid;

  public LicenseFeatures() {
    reset();
  }

  public final void reset() {
    restricted = false;
    optionOne = false;
    optionTwo = false;

    optionHigh = false;
    optionMid = false;
  }

  public final boolean isRestricted() {
    return restricted;
  }

  public final boolean isAccessible() {
    return (restricted || optionOne);
  }

  public final boolean hasAnyOption() {
    return (restricted || optionOne || optionTwo);
  }

  public final boolean hasOptionHigh() {
    return optionHigh;
  }

  public final boolean hasOptionMid() {
    return optionMid;
  }

  /**
   * Merging only sets flags and never clears them, so several keys yield the union of their
   * features; call reset to start over.
   */
  public final void merge(LicenseValidator validator) {
    restricted |= validator.isRestricted();
    optionOne |= validator.hasOptionOne();
    optionTwo |= validator.hasOptionTwo();

    optionHigh |= validator.hasOptionHigh();
    optionMid |= validator.hasOptionMid();
  }

}
