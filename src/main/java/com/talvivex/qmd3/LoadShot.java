/*
 * Loads one recorded shot's frames from the database into a shared static array, smooths the yaw,
 * pitch and roll columns and pulls them toward frame 0, then derives stroke statistics from the
 * acceleration column. loadShot and loadShotTimeWeighted run the same steps in order: copy rows,
 * read the phase indexes stored in the last row, smooth and adjust the angles, filter and sum the
 * acceleration, then move the end of backward and start of forward to where that sum crosses zero
 * and next drops. They differ in how distance and stroke length are computed. All results land in
 * static fields, so every instance shares them and each call replaces the previous shot's values;
 * rows past the copied count keep older data.
 */
package com.talvivex.qmd3;

import android.content.Context;
import android.util.Log;

public class LoadShot {

    /**
     * Per-frame rows with columns yaw, pitch, roll, acceleration, frame time and a derived column
     * filled by the load methods; a shot's data frames plus its index row must fit within
     * Engine.rowsInReadingsArray rows.
     */
    public static double[][] animateShotArray = new double[Engine.rowsInReadingsArray][6];
    /**
     * Phase frame indexes, first read from the stored index row; during a load endBackward and
     * startForward may be replaced by the detected crossing points.
     */
    static int startBackward = 0, endBackward = 0, startForward = 0, endForward = 0;
    /**
     * Orientation of frame 0 after smoothing and adjustment, narrowed to float.
     */
    static float adjYaw = 0f, adjPitch = 0f, adjRoll = 0f;
    /**
     * Session key of the last loaded shot, passed with the shot number to both database queries.
     */
    static String shotSessionDate = null;
    /**
     * Data frame count, the stored row count minus the index row; every smoothing and adjustment
     * pass works on this many rows.
     */
    static int nbrFrames = 0;

    /**
     * Per instance and replaced by each load call, while all other state here is static.
     */
    int shotNbr = 1;
    /**
     * Chosen from distance bands in each load method; it feeds both speed figures.
     */
    static int strokeLength = 10;

    //Strike Analysis Results
    static double distanceBackward = 0.0;
    static double distanceForward = 0.0;
    static double distancePause = 0.0;
    static double totDurationBackward = 0.0;
    static double totDurationForward = 0.0;
    static double totDurationPause = 0.0;
    static double totDurationShot = 0.0;
    static double backwardMPH = 0.0, forwardMPH = 0.0;
    static double accelerationAtImpact = 0.0;
    /**
     * maxYaw, minYaw and straightness are set only by loadShot, so after loadShotTimeWeighted they
     * still hold the values of an earlier loadShot call.
     */
    static double maxYaw = 0.0;
    static double minYaw = 0.0;
    static double straightness = 0.0;

    /**
     * Fills animateShotArray and the static result fields for one shot and returns true; it reads
     * row rows - 1 as the index row, so the database must return at least one row, and endForward
     * must be at least 2 and below rows - 1 for the impact reading.
     */
    public boolean loadShot(Context context, String _shotSessionDate, int shotNbr) {
        shotSessionDate = _shotSessionDate;
        this.shotNbr = shotNbr;
        SQLDBMgr myDBHelper = new SQLDBMgr(context, null, null, 1);
        // The count includes the trailing index row, and the copy loop relies on it matching the
        // returned array's length.
        int rows = myDBHelper.getFrameCount(shotSessionDate, this.shotNbr);
        double[][] storedShot = myDBHelper.selectShot(shotSessionDate, this.shotNbr);
        for (int i = 0; i < rows; i++) {
            LoadShot.animateShotArray[i][0] = storedShot[i][0];
            LoadShot.animateShotArray[i][1] = storedShot[i][1];
            LoadShot.animateShotArray[i][2] = storedShot[i][2];
            LoadShot.animateShotArray[i][3] = storedShot[i][3];
            LoadShot.animateShotArray[i][4] = storedShot[i][4];
            // Column 5 starts at zero for every copied row; the index row keeps that zero since
            // only data frames are written later.
            LoadShot.animateShotArray[i][5] = 0;
        }
        //the last row holds the recorded frame indexes of the stroke phases
        int recordedStartForward = (int) LoadShot.animateShotArray[rows - 1][2];
        // recordedStartForward keeps the stored start of forward because LoadShot.startForward may
        // be overwritten below, and durationForward2 needs the original index.
        LoadShot.startBackward = (int) LoadShot.animateShotArray[rows - 1][0];
        LoadShot.endBackward = (int) LoadShot.animateShotArray[rows - 1][1];
        LoadShot.startForward = recordedStartForward;
        LoadShot.endForward = (int) LoadShot.animateShotArray[rows - 1][3];
        LoadShot.nbrFrames = rows - 1;
        // Smoothing runs before adjustment and only on data frames; with fewer than 10 frames the
        // smoothing calls change nothing but the adjustments still run.
        LoadShot.smoothShotArrayYaw(LoadShot.nbrFrames);
        LoadShot.smoothShotArrayPitch(LoadShot.nbrFrames);
        LoadShot.smoothShotArrayRoll(LoadShot.nbrFrames);
        LoadShot.adjustAnimateShotArrayYaw(LoadShot.nbrFrames);  //+0.1 -0.1
        LoadShot.adjustAnimateShotArrayPitch(LoadShot.nbrFrames);  //+0.2 -0.2
        LoadShot.adjustAnimateShotArrayRoll(LoadShot.nbrFrames);  //+0.2 -0.2

	/* Data Analysis Table with 6 columns (animateShotArray[x][5])

	  COL 1: Yaw
	  COL 2: Pitch
	  COL 3: Roll
	  COL 4: Accel
	  COL 5: Idx Time
	  COL 6: Accel integrated to distance, smoothed
	*/

        //animation reference orientation from the first frame
        adjYaw = (float) animateShotArray[0][0];
        // Frame 0 is left as is by the adjustments but was already blended by smoothing with the
        // first-three-frame average.
        adjPitch = (float) animateShotArray[0][1];
        adjRoll = (float) animateShotArray[0][2];

        //COL 6: integrated accelerometer data, with the pause removed and zero stroke adjustment
        double[] scolumn6 = new double[rows - 1];

        //smoothed and filtered accelerometer values and their integrations
        double[][] sarray = new double[rows - 1][3];

        // Each raw acceleration is blended 30 percent with 70 percent of the mean of the previous
        // three raw values, then averaged with the previous output; the lag slots start at zero. A
        // first raw value of 3 gives filterValue 0, weightedValue 0.9 and accel 0.45.
        double promptSmoothedAccel = 0.0;
        double accel, s1, s2, s3; //lag this data
        s1 = s2 = s3 = 0.0;
        double filterValue;
        double weightedValue, newSmoothedAccel;
        double COL3Velocity = 0.0;
        for (int i = 0; i < rows - 1; i++) {
            newSmoothedAccel = LoadShot.animateShotArray[i][3];
            filterValue = (s1 + s2 + s3) / 3.0; //lag needs to be here before assigning to s1
            weightedValue = ((100.0 - 30.0) / 100.0) * (filterValue) + (30.0 / 100.0) * (newSmoothedAccel);
            accel = ((promptSmoothedAccel + weightedValue) / 2.0);
            promptSmoothedAccel = accel;

            // Running sum of filtered acceleration, not scaled by frame time, so scolumn6 tracks
            // velocity in frame units.
            COL3Velocity = COL3Velocity + accel;
            sarray[i][0] = accel;
            scolumn6[i] = COL3Velocity;

            // Shifting after use keeps filterValue on the three frames before the current one.
            s3 = s2;
            s2 = s1;
            s1 = newSmoothedAccel;
        }

        //find the last zero crossing of the integrated values (end of backward)
        //and the following drop that marks the start of forward acceleration

        int zeroCross = 0; //zero crossing for backward acceleration
        // zzCompleted is the frame right after the zero crossing, used as start of forward when no
        // drop is found.
        int zzCross = 0, zzCompleted = 0; //start of forward acceleration / fallback when none is found
        final double accelTolerance = 0.5;

        // Keeps the last frame where the sum goes from non-negative to non-positive, so zeroCross
        // is either 0 (none found) or at least 5; sums 2 and -1 at frames 9 and 10 make it 10.
        for (int r = 5; r < rows - 1; r++) {
            if (scolumn6[r - 1] >= 0.0 && scolumn6[r] <= 0.0) {
                zeroCross = r;
            }
        }

        zzCompleted = zeroCross + 1;
        // First frame after the crossing where the sum falls by more than 0.5 from the frame
        // before; sums -1.0 then -1.7 drop 0.7, so that frame becomes zzCross. With zeroCross 0
        // the search starts at frame 1.
        for (int r = zeroCross + 1; r < rows - 1; r++) //look FORWARD from the zero crossing
        {
            if ((scolumn6[r - 1] - scolumn6[r]) > accelTolerance) {
                zzCross = r;
                break;
            }
        }

        // The detected start of forward is never earlier than the recorded one, so zzCross stays 0
        // only when the recorded startForward is 0 or less and no drop was found; only then does
        // the zzCompleted branch apply.
        if (zzCross < startForward) {
            zzCross = startForward;
        }

        //remove everything in between zero crossing and zz crossing
        for (int r = 0; r < rows - 1; r++) {
            // Frames from zeroCross up to but not including zzCross count as the pause and are
            // zeroed; when zeroCross is 0 this zeroes everything before zzCross.
            if (r >= zeroCross && r < zzCross) {
                scolumn6[r] = 0.0;
            }
        }

        //From zz crossing, subtract that value from all subsequent values
        if (zeroCross != 0 && zzCross != 0) {
            // Rebasing makes the forward segment start at zero: a value of -3.2 at zzCross turns
            // -3.2, -4.0 into 0.0, -0.8.
            double zzCorrection = scolumn6[zzCross];
            for (int r = zzCross; r < rows - 1; r++) {
                scolumn6[r] = scolumn6[r] - zzCorrection;
            }
        }

        //use the found points for backward and forward instead of the recorded ones
        if (zeroCross != 0 && zzCross != 0) {
            // The detected pair replaces the recorded endBackward and startForward, so every
            // duration and distance below uses it; when zeroCross is 0 the recorded indexes stay.
            LoadShot.endBackward = zeroCross;
            LoadShot.startForward = zzCross;
        }
        //no forward acceleration found
        if (zeroCross != 0 && zzCross == 0) {
            LoadShot.endBackward = zeroCross;
            LoadShot.startForward = zzCompleted;
        }

        double smoothedOutValue;
        // Exponential smoothing seeded with the first value, so frame 0 is unchanged and later
        // frames move 30 percent toward each new value; earlier values carry into the zeroed
        // pause, so it is not exactly zero in column 5.
        double promptSmoothedOutValue = scolumn6[0];
        for (int r = 0; r < rows - 1; r++) {
            newSmoothedAccel = scolumn6[r];
            smoothedOutValue = ((100.0 - 30.0) / 100.0) * (promptSmoothedOutValue) + (30.0 / 100.0) * (newSmoothedAccel);
            promptSmoothedOutValue = smoothedOutValue;
            scolumn6[r] = smoothedOutValue;
        }

        //final smoothing of COL6 = COL5
        for (int r = 0; r < rows - 1; r++) {
            LoadShot.animateShotArray[r][5] = scolumn6[r];
        }

        // STATS CALCULATION

        //Integrate BACKWARD accelerometer values > distanceBack
        double distanceBackward = 0.0;
        // Each step adds the mean of the previous and current value (trapezoid rule with unit
        // spacing) starting from 0; values 2 then 4 give 1 and then 4. Column 1 holds this
        // integral over frames 0 to endBackward.
        double penultimateBackwardValue = 0.0, lastBackwardValue = 0.0;
        for (int r = 0; r < LoadShot.endBackward + 1; r++) {
            lastBackwardValue = sarray[r][0];
            distanceBackward = distanceBackward + penultimateBackwardValue + (lastBackwardValue - penultimateBackwardValue) / 2.0;
            sarray[r][1] = distanceBackward;
            penultimateBackwardValue = lastBackwardValue;
        }

        //Integrate FORWARD accelerometer values > distanceForward
        double distanceForward = 0.0;
        // Forward integration restarts from zero at startForward and runs to the last data frame,
        // not to endForward; frames strictly between endBackward and startForward keep 0 in
        // columns 1 and 2.
        double penultimateForwardValue = 0.0, lastForwardValue = 0.0;
        for (int r = LoadShot.startForward; r < rows - 1; r++) {
            lastForwardValue = sarray[r][0];
            distanceForward = distanceForward + penultimateForwardValue + (lastForwardValue - penultimateForwardValue) / 2.0;
            sarray[r][1] = distanceForward;
            penultimateForwardValue = lastForwardValue;
        }

        //Integrate backward into 3rd column
        double distanceBackward2 = 0.0;
        // Integrating column 1 the same way makes column 2 a double integral of filtered
        // acceleration over frame index.
        double penultimateBackwardValue2 = 0.0, lastBackwardValue2 = 0.0;
        for (int r = 0; r < LoadShot.endBackward + 1; r++) {
            lastBackwardValue2 = sarray[r][1];
            distanceBackward2 = distanceBackward2 + penultimateBackwardValue2 + (lastBackwardValue2 - penultimateBackwardValue2) / 2.0;
            sarray[r][2] = distanceBackward2;
            penultimateBackwardValue2 = lastBackwardValue2;
        }

        //Integrate forward into 3rd column
        double distanceForward2 = 0.0;
        double penultimateForwardValue2 = 0.0, lastForwardValue2 = 0.0;
        for (int r = LoadShot.startForward; r < rows - 1; r++) {
            lastForwardValue2 = sarray[r][1];
            distanceForward2 = distanceForward2 + penultimateForwardValue2 + (lastForwardValue2 - penultimateForwardValue2) / 2.0;
            sarray[r][2] = distanceForward2;
            penultimateForwardValue2 = lastForwardValue2;
        }

        // Backward distance is read at endBackward and forward distance at the last data frame
        // rows - 2; these locals shadow the static fields of the same names until stored below.
        distanceBackward = roundOneDec(sarray[LoadShot.endBackward][2]);
        distanceForward = roundOneDec(sarray[rows - 2][2]);
        double distancePause = 0.0;

        double durationBackward = 0.0;
        // Frame times in column 4 are summed over frames strictly between startBackward and
        // endBackward; the pause covers endBackward + 1 to startForward - 1, forward covers
        // startForward to endForward - 1.
        for (int r = startBackward + 1; r < LoadShot.endBackward; r++) {
            durationBackward = durationBackward + LoadShot.animateShotArray[r][4];
        }

        double durationPause = 0.0;
        int startPause = LoadShot.endBackward + 1;
        for (int r = startPause; r < LoadShot.startForward; r++) {
            durationPause = durationPause + LoadShot.animateShotArray[r][4];
        }

        double durationForward = 0.0;
        // This local shadows LoadShot.startForward for the rest of the method, holding the same
        // value.
        int startForward = LoadShot.startForward;
        for (int r = startForward; r < LoadShot.endForward; r++) {
            durationForward = durationForward + LoadShot.animateShotArray[r][4];
        }

        //Duration Forward 2 from the recorded start of forward, used for the MPH calc
        double durationForward2 = 0.0;
        // Uses the recorded start of forward, so forward speed depends on the stored index even
        // after detection moved startForward.
        for (int r = recordedStartForward; r < LoadShot.endForward; r++) {
            durationForward2 = durationForward2 + LoadShot.animateShotArray[r][4];
        }

        // Mean of the absolute distances: -150 and 170 give 160.0.
        double distanceTotal = (Math.abs(distanceBackward) + Math.abs(distanceForward)) / 2.0;
        distanceTotal = roundTwoDecs(distanceTotal);
        distanceTotal = Math.abs(distanceTotal);

        //set stroke length from the averaged distance
        strokeLength = 14;
        // Each lower band overrides the one before, so the smallest threshold above distanceTotal
        // wins: 150 passes the checks down to 160 and gets 9, while 245 or more keeps 14.
        if (distanceTotal < 245.0) {
            strokeLength = 13;
        }
        if (distanceTotal < 220.0) {
            strokeLength = 12;
        }
        if (distanceTotal < 200.0) {
            strokeLength = 11;
        }
        if (distanceTotal < 180.0) {
            strokeLength = 10;
        }
        if (distanceTotal < 160.0) {
            strokeLength = 9;
        }
        if (distanceTotal < 140.0) {
            strokeLength = 8;
        }
        if (distanceTotal < 129.0) {
            strokeLength = 7;
        }
        if (distanceTotal < 116.0) {
            strokeLength = 6;
        }
        if (distanceTotal < 103.0) {
            strokeLength = 5;
        }
        if (distanceTotal < 90.0) {
            strokeLength = 4;
        }

        double totalDuration = durationBackward + durationPause + durationForward;
        totalDuration = roundTwoDecs(totalDuration);
        // Speed is strokeLength over phase duration times 0.0568, rounded to one decimal: 9 over
        // 0.5 gives 18 × 0.0568 = 1.0224, stored as 1.0. Forward uses durationForward2.
        double MPHBackward = (strokeLength / durationBackward) * 0.0568;
        MPHBackward = roundOneDec(MPHBackward);
        double MPHForward = (strokeLength / durationForward2) * 0.0568;
        MPHForward = roundOneDec(MPHForward);
        //acceleration just prior to impact
        double accelAtImpact = (sarray[LoadShot.endForward][0]);
        // Mean filtered acceleration at the two frames before endForward, scaled by 5 and stored
        // negated: -2 and -4 give -15, stored as 15.
        accelAtImpact = ((sarray[LoadShot.endForward - 1][0] + sarray[LoadShot.endForward - 2][0]) / 2.0) * 5.0;

        //straightness: spread of the yaw around 90 between start of backward and end of forward
        double yawMax = 90.0;
        // Both limits start at 90, so the range always includes 90 and straightness is yawMax
        // minus yawMin; yaw from 95 to 100 gives 100 - 90 = 10.0. Frames startBackward + 1 to
        // endForward - 1 are scanned.
        double yawMin = 90.0;
        for (int r = startBackward + 1; r < LoadShot.endForward; r++) {
            if (animateShotArray[r][0] > yawMax) {
                yawMax = animateShotArray[r][0];
            }
            if (animateShotArray[r][0] < yawMin) {
                yawMin = animateShotArray[r][0];
            }
        }
        double yawChaos = (yawMax - 90.0) - (yawMin - 90.0);
        yawChaos = roundOneDec(yawChaos);
        maxYaw = yawMax;
        minYaw = yawMin;
        LoadShot.straightness = yawChaos;

        // Distances are stored as magnitudes, so their sign is dropped.
        LoadShot.distanceBackward = Math.abs(roundTwoDecs(distanceBackward));
        LoadShot.distanceForward = Math.abs(roundTwoDecs(distanceForward));
        LoadShot.distancePause = Math.abs(roundTwoDecs(distancePause));
        LoadShot.totDurationBackward = roundTwoDecs(durationBackward);
        LoadShot.totDurationForward = roundTwoDecs(durationForward);
        LoadShot.totDurationPause = roundTwoDecs(durationPause);
        LoadShot.totDurationShot = roundTwoDecs(totalDuration);

        LoadShot.backwardMPH = MPHBackward;
        LoadShot.forwardMPH = MPHForward;

        LoadShot.accelerationAtImpact = -roundTwoDecs(accelAtImpact);

        return (true);
    }

    /**
     * Same loading, smoothing, filtering and phase detection as loadShot, with the same row
     * requirements, returning true; distances are instead sums of column 5 times frame time per
     * phase, and stroke length comes from the backward distance alone.
     */
    public boolean loadShotTimeWeighted(Context context, String _shotSessionDate, int shotNbr) {
        shotSessionDate = _shotSessionDate;
        this.shotNbr = shotNbr;
        SQLDBMgr myDBHelper = new SQLDBMgr(context, null, null, 1);
        int rows = myDBHelper.getFrameCount(shotSessionDate, this.shotNbr);
        double[][] storedShot = myDBHelper.selectShot(shotSessionDate, this.shotNbr);
        for (int i = 0; i < rows; i++) {
            LoadShot.animateShotArray[i][0] = storedShot[i][0];
            LoadShot.animateShotArray[i][1] = storedShot[i][1];
            LoadShot.animateShotArray[i][2] = storedShot[i][2];
            LoadShot.animateShotArray[i][3] = storedShot[i][3];
            LoadShot.animateShotArray[i][4] = storedShot[i][4];
            LoadShot.animateShotArray[i][5] = 0;
        }
        //the last row holds the recorded frame indexes of the stroke phases
        int recordedStartForward = (int) LoadShot.animateShotArray[rows - 1][2];
        LoadShot.startBackward = (int) LoadShot.animateShotArray[rows - 1][0];
        LoadShot.endBackward = (int) LoadShot.animateShotArray[rows - 1][1];
        LoadShot.startForward = recordedStartForward;
        LoadShot.endForward = (int) LoadShot.animateShotArray[rows - 1][3];
        LoadShot.nbrFrames = rows - 1;
        LoadShot.smoothShotArrayYaw(LoadShot.nbrFrames);
        LoadShot.smoothShotArrayPitch(LoadShot.nbrFrames);
        LoadShot.smoothShotArrayRoll(LoadShot.nbrFrames);
        LoadShot.adjustAnimateShotArrayYaw(LoadShot.nbrFrames);
        LoadShot.adjustAnimateShotArrayPitch(LoadShot.nbrFrames);
        LoadShot.adjustAnimateShotArrayRoll(LoadShot.nbrFrames);

        adjYaw = (float) animateShotArray[0][0];
        adjPitch = (float) animateShotArray[0][1];
        adjRoll = (float) animateShotArray[0][2];

        //integrated accelerometer values
        double[] scolumn6 = new double[rows - 1];
        //smoothed and filtered accelerometer values
        double[] saccel = new double[rows - 1];

        double promptSmoothedAccel = 0.0;
        double accel, s1, s2, s3; //lag this data
        s1 = s2 = s3 = 0.0;
        double filterValue;
        double weightedValue, newSmoothedAccel;
        double COL3Velocity = 0.0;
        for (int i = 0; i < rows - 1; i++) {
            newSmoothedAccel = LoadShot.animateShotArray[i][3];
            filterValue = (s1 + s2 + s3) / 3.0;
            weightedValue = ((100.0 - 30.0) / 100.0) * (filterValue) + (30.0 / 100.0) * (newSmoothedAccel);
            accel = ((promptSmoothedAccel + weightedValue) / 2.0);
            promptSmoothedAccel = accel;

            // saccel keeps the filtered acceleration for the impact reading.
            saccel[i] = accel;
            COL3Velocity = COL3Velocity + accel;
            scolumn6[i] = COL3Velocity;

            s3 = s2;
            s2 = s1;
            s1 = newSmoothedAccel;
        }

        int zeroCross = 0; //zero crossing for backward acceleration
        int zzCross = 0, zzCompleted = 0; //start of forward acceleration / fallback when none is found
        final double accelTolerance = 0.5;

        for (int r = 5; r < rows - 1; r++) {
            if (scolumn6[r - 1] >= 0.0 && scolumn6[r] <= 0.0) {
                zeroCross = r;
            }
        }

        zzCompleted = zeroCross + 1;
        for (int r = zeroCross + 1; r < rows - 1; r++) {
            if ((scolumn6[r - 1] - scolumn6[r]) > accelTolerance) {
                zzCross = r;
                break;
            }
        }

        if (zzCross < LoadShot.startForward) {
            zzCross = LoadShot.startForward;
        }

        //remove everything in between zero crossing and zz crossing
        for (int r = 0; r < rows - 1; r++) {
            if (r >= zeroCross && r < zzCross) {
                scolumn6[r] = 0.0;
            }
        }

        if (zeroCross != 0 && zzCross != 0) {
            double zzCorrection = scolumn6[zzCross];
            for (int r = zzCross; r < rows - 1; r++) {
                scolumn6[r] = scolumn6[r] - zzCorrection;
            }
        }

        if (zeroCross != 0 && zzCross != 0) {
            LoadShot.endBackward = zeroCross;
            LoadShot.startForward = zzCross;
        }
        if (zeroCross != 0 && zzCross == 0) {
            LoadShot.endBackward = zeroCross;
            LoadShot.startForward = zzCompleted;
        }

        double smoothedOutValue;
        double promptSmoothedOutValue = scolumn6[0];
        for (int r = 0; r < rows - 1; r++) {
            newSmoothedAccel = scolumn6[r];
            smoothedOutValue = ((100.0 - 30.0) / 100.0) * (promptSmoothedOutValue) + (30.0 / 100.0) * (newSmoothedAccel);
            promptSmoothedOutValue = smoothedOutValue;
            scolumn6[r] = smoothedOutValue;
        }

        for (int r = 0; r < rows - 1; r++) {
            LoadShot.animateShotArray[r][5] = scolumn6[r];
        }

        //durations, and distances as values weighted by frame time
        double durationBackward = 0.0, distBackward = 0.0;
        // Each phase distance sums the smoothed column 5 value times that frame's time: values 0.5
        // and 0.7 with frame times 0.02 give 0.024. Ranges match the duration ranges of loadShot.
        for (int r = startBackward + 1; r < LoadShot.endBackward; r++) {
            double frameTime = LoadShot.animateShotArray[r][4];
            durationBackward = durationBackward + frameTime;
            distBackward = distBackward + scolumn6[r] * frameTime;
        }

        double durationPause = 0.0, distPause = 0.0;
        for (int r = LoadShot.endBackward + 1; r < LoadShot.startForward; r++) {
            double frameTime = LoadShot.animateShotArray[r][4];
            durationPause = durationPause + frameTime;
            distPause = distPause + scolumn6[r] * frameTime;
        }

        double durationForward = 0.0, distForward = 0.0;
        for (int r = LoadShot.startForward; r < LoadShot.endForward; r++) {
            double frameTime = LoadShot.animateShotArray[r][4];
            durationForward = durationForward + frameTime;
            distForward = distForward + scolumn6[r] * frameTime;
        }

        double durationForward2 = 0.0;
        for (int r = recordedStartForward; r < LoadShot.endForward; r++) {
            durationForward2 = durationForward2 + LoadShot.animateShotArray[r][4];
        }

        Log.i("LoadShot", " distBackward / distForward : " + roundTwoDecs(distBackward) + " / " + roundTwoDecs(distForward));
        // Only the backward distance picks the stroke length here; the forward value is logged and
        // stored but does not affect the band.
        double distanceTotal = roundTwoDecs(Math.abs(distBackward));

        //set stroke length from the backward distance
        strokeLength = 16;
        // Same override order as loadShot's bands on a smaller scale: 1.5 passes the checks down
        // to 1.55 and gets 9; 2.11 or more keeps 16.
        if (distanceTotal < 2.11) {
            strokeLength = 15;
        }
        if (distanceTotal < 2.1) {
            strokeLength = 14;
        }
        if (distanceTotal < 1.99) {
            strokeLength = 13;
        }
        if (distanceTotal < 1.88) {
            strokeLength = 12;
        }
        if (distanceTotal < 1.77) {
            strokeLength = 11;
        }
        if (distanceTotal < 1.66) {
            strokeLength = 10;
        }
        if (distanceTotal < 1.55) {
            strokeLength = 9;
        }
        if (distanceTotal < 1.44) {
            strokeLength = 8;
        }
        if (distanceTotal < 1.33) {
            strokeLength = 7;
        }
        if (distanceTotal < 1.22) {
            strokeLength = 6;
        }
        if (distanceTotal < 1.11) {
            strokeLength = 5;
        }
        if (distanceTotal < 1.0) {
            strokeLength = 4;
        }

        double totalDuration = roundTwoDecs(durationBackward + durationPause + durationForward);
        // Same speed formula as loadShot, written straight into the static fields.
        LoadShot.backwardMPH = roundOneDec((strokeLength / durationBackward) * 0.0568);
        LoadShot.forwardMPH = roundOneDec((strokeLength / durationForward2) * 0.0568);
        //acceleration just prior to impact
        double accelAtImpact = saccel[LoadShot.endForward];
        accelAtImpact = ((saccel[LoadShot.endForward - 1] + saccel[LoadShot.endForward - 2]) / 2.0) * 5.0;

        LoadShot.distanceBackward = Math.abs(roundTwoDecs(distBackward));
        LoadShot.distanceForward = Math.abs(roundTwoDecs(distForward));
        LoadShot.distancePause = Math.abs(roundTwoDecs(distPause));
        LoadShot.totDurationBackward = roundTwoDecs(durationBackward);
        LoadShot.totDurationForward = roundTwoDecs(durationForward);
        LoadShot.totDurationPause = roundTwoDecs(durationPause);
        LoadShot.totDurationShot = roundTwoDecs(totalDuration);
        LoadShot.accelerationAtImpact = -roundTwoDecs(accelAtImpact);

        return (true);
    }

    /**
     * Exponential smoothing of column 0 over the first rows frames: the seed is the mean of frames
     * 0 to 2 and each frame becomes 0.7 × the previous smoothed value + 0.3 × its own. Frames 10,
     * 10, 10, 20 give 10, 10, 10, 13. Returns false with no change when rows is below 10.
     */
    public static boolean smoothShotArrayYaw(int rows) {
        //exponential smoothing seeded with the average of the first three frames

        if (rows < 10) {
            return (false);
        }
        double smoothedValue = (animateShotArray[0][0] + animateShotArray[1][0] + animateShotArray[2][0]) / 3.0;
        double frameValue;

        for (int r = 0; r < rows; r++) {
            frameValue = animateShotArray[r][0];
            smoothedValue = ((100.0 - 30.0) / 100.0) * (smoothedValue) + (30.0 / 100.0) * (frameValue);
            animateShotArray[r][0] = smoothedValue;
        }

        return (true);
    }

    /**
     * Same smoothing as smoothShotArrayYaw, on column 1.
     */
    public static boolean smoothShotArrayPitch(int rows) {
        //exponential smoothing seeded with the average of the first three frames

        if (rows < 10) {
            return (false);
        }

        double smoothedValue = (animateShotArray[0][1] + animateShotArray[1][1] + animateShotArray[2][1]) / 3.0;
        double frameValue;

        for (int r = 0; r < rows; r++) {
            frameValue = animateShotArray[r][1];
            smoothedValue = ((100.0 - 30.0) / 100.0) * (smoothedValue) + (30.0 / 100.0) * (frameValue);
            animateShotArray[r][1] = smoothedValue;
        }
        return (true);
    }

    /**
     * Same smoothing as smoothShotArrayYaw, on column 2.
     */
    public static boolean smoothShotArrayRoll(int rows) {
        //exponential smoothing seeded with the average of the first three frames

        if (rows < 10) {
            return (false);
        }

        double smoothedValue = (animateShotArray[0][2] + animateShotArray[1][2] + animateShotArray[2][2]) / 3.0;
        double frameValue;

        for (int r = 0; r < rows; r++) {
            frameValue = animateShotArray[r][2];
            smoothedValue = ((100.0 - 30.0) / 100.0) * (smoothedValue) + (30.0 / 100.0) * (frameValue);
            animateShotArray[r][2] = smoothedValue;
        }
        return (true);
    }

    /**
     * Pulls each frame after frame 0 toward frame 0's yaw by a fraction rising linearly from 0.10
     * to just under 0.20; with rows 100, frame 50 at 100 and first value 90, the fraction is 0.15
     * and the result 98.5. Returns false only for rows 0.
     */
    public static boolean adjustAnimateShotArrayYaw(int rows) {
        if (rows == 0) return (false);

        double firstValue = animateShotArray[0][0];
        double startAdjust = firstValue;
        double endAdjust = firstValue;
        double pctComplete;
        for (int r = 1; r < rows; r++) {
            startAdjust = (animateShotArray[r][0]);
            pctComplete = 0.10 + (((double) r) / ((double) rows)) * 0.1;
            endAdjust = (startAdjust + (firstValue - startAdjust) * pctComplete);
            animateShotArray[r][0] = endAdjust;
        }
        return (true);
    }

    /**
     * Same pull as the yaw adjustment on column 1, with the fraction rising from 0.2 toward 0.5;
     * frame 50 of 100 uses 0.35.
     */
    public static boolean adjustAnimateShotArrayPitch(int rows) {
        if (rows == 0) return (false);

        double firstValue = animateShotArray[0][1];
        double startAdjust = firstValue;
        double endAdjust = firstValue;
        double pctComplete;
        for (int r = 1; r < rows; r++) {
            startAdjust = (animateShotArray[r][1]);
            pctComplete = 0.2 + (((double) r) / ((double) rows)) * 0.3;
            endAdjust = (startAdjust + (firstValue - startAdjust) * pctComplete);
            animateShotArray[r][1] = endAdjust;
        }
        return (true);
    }

    /**
     * Same pull as the pitch adjustment, on column 2.
     */
    public static boolean adjustAnimateShotArrayRoll(int rows) {
        if (rows == 0) return (false);

        double firstValue = animateShotArray[0][2];
        double startAdjust = firstValue;
        double endAdjust = firstValue;
        double pctComplete;
        for (int r = 1; r < rows; r++) {
            startAdjust = (animateShotArray[r][2]);
            pctComplete = 0.2 + (((double) r) / ((double) rows)) * 0.3;
            endAdjust = (startAdjust + (firstValue - startAdjust) * pctComplete);
            animateShotArray[r][2] = endAdjust;
        }
        return (true);
    }

    /**
     * Math.round rounds halves upward: 1.25 gives 1.3 and -1.25 gives -1.2. An infinite input, as
     * from a zero duration, becomes Long.MAX_VALUE / 10, and NaN becomes 0.
     */
    public static double roundOneDec(double x) {
        return Math.round(x * 10.0) / 10.0;
    }

    /**
     * Same rounding at two decimals: 0.125 gives 0.13.
     */
    public static double roundTwoDecs(double x) {
        return Math.round(x * 100.0) / 100.0;
    }

}
