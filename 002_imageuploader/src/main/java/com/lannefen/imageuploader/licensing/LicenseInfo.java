/*
 * Holds five feature flags gathered from one or more LicenseValidator results and answers limit
 * queries from them. The three limit queries nest: restricted implies feature limits, which imply
 * a file-size limit, since each query widens the previous OR.
 */
package com.lannefen.imageuploader.licensing;

public final class LicenseInfo {

  private boolean restricted;
  private boolean optionOne;
  private boolean optionTwo;

  private boolean optionHigh;
  private boolean optionMid;

  public LicenseInfo() {
    reset();
  }

  /**
   * Called by the constructor, so this is the one place that sets every flag to false.
   */
  public final void reset() {
    restricted = false;
    optionOne = false;
    optionTwo = false;

    optionHigh = false;
    optionMid = false;
  }

  public final boolean hasStrictLimits() {
    return restricted;
  }

  public final boolean hasFeatureLimits() {
    return (restricted || optionOne);
  }

  public final boolean hasFileSizeLimit() {
    return (restricted || optionOne || optionTwo);
  }

  public final boolean isEvaluation() {
    return optionHigh;
  }

  public final boolean isLimited() {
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
