/*
 * Turns the shot held in LoadShot's static fields into summary numbers. It measures the yaw, pitch
 * and roll excursions from the first frame and the values at the final (impact) frame, and copies
 * LoadShot's durations, speeds, acceleration and straightness. Constructing it records the shot
 * and its number, then runs calc. Every result is a static field, so each new instance overwrites
 * the previous shot's metrics.
 */
package com.talvivex.qmd3;

public class CalcMetrics {
  static double backwardMPH, forwardMPH, accelIndex, straightness;
  public static double impactYaw, impactPitch, impactRoll;
  public static double maxYaw, minYaw, maxPitch, minPitch, maxRoll, minRoll;
  public static double durationBackward, durationForward, durationPause;
  public static int loadedShotNbr;
  private static LoadShot loadedShot;

  public CalcMetrics(LoadShot passedLoadedShot) {
    loadedShot = passedLoadedShot;
    loadedShotNbr = loadedShot.shotNbr;
    calc();
  }

  /**
   * Assumes LoadShot.nbrFrames is at least 1 and animateShotArray is filled for this shot; impact
   * is read from the last frame, index nbrFrames - 1.
   */
  public static void calc() {
    maxYaw = findMaxYPRDiff('y');
    maxPitch = findMaxYPRDiff('p');
    maxRoll = findMaxYPRDiff('r');
    minYaw = findMinYPRDiff('y');
    minPitch = findMinYPRDiff('p');
    minRoll = findMinYPRDiff('r');
    impactYaw = findYPRDiff('y', (LoadShot.nbrFrames - 1));
    impactPitch = findYPRDiff('p', (LoadShot.nbrFrames - 1));
    impactRoll = findYPRDiff('r', (LoadShot.nbrFrames - 1));
    durationBackward = LoadShot.totDurationBackward;
    durationForward = LoadShot.totDurationForward;
    durationPause = LoadShot.totDurationPause;
    backwardMPH = LoadShot.backwardMPH;
    forwardMPH = LoadShot.forwardMPH;
    accelIndex = LoadShot.accelerationAtImpact;
    straightness = LoadShot.straightness;
  }

  /**
   * Because max starts at 0, a channel that only falls below its first value yields 0. Example:
   * column values 10.0, 12.346, 9.0 give diffs 0, 2.346 and -1, so the result is 2.35.
   */
  private static double findMaxYPRDiff(char which) {
    double max = 0;
    double diff = 0;
    // 'p' selects column 1 and 'r' column 2; any other character, 'y' included, selects column 0.
    int col = (which == 'p') ? 1 : 0;
    col = (which == 'r') ? 2 : col;
    double startVal = LoadShot.animateShotArray[0][col];
    for (int i = 0; i < LoadShot.nbrFrames; i++) {
      diff = LoadShot.animateShotArray[i][col] - startVal;
      max = (diff > max) ? diff : max;
    }
    return (Math.round(max * 100.0) / 100.0);
  }

  private static double findMinYPRDiff(char which) {
    double min = 0;
    double diff = 0;
    int col = (which == 'p') ? 1 : 0;
    col = (which == 'r') ? 2 : col;
    double startVal = LoadShot.animateShotArray[0][col];
    for (int i = 0; i < LoadShot.nbrFrames; i++) {
      diff = LoadShot.animateShotArray[i][col] - startVal;
      min = (diff < min) ? diff : min;
    }
    return (Math.round(min * 100.0) / 100.0);
  }

  private static double findYPRDiff(char which, int pos) {
    double diff = 0;
    int col = (which == 'p') ? 1 : 0;
    col = (which == 'r') ? 2 : col;
    double startVal = LoadShot.animateShotArray[0][col];
    diff = LoadShot.animateShotArray[pos][col] - startVal;
    return (Math.round(diff * 100.0) / 100.0);
  }

  public static double roundTwoDecimals(double d) {
    return Math.round(d * 100.0) / 100.0;
  }
}
