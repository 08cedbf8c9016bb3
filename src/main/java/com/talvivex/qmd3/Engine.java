/*
 * Parses compact sensor reading strings into yaw, pitch, roll, x and y values, keeps them in a
 * 500-row ring buffer and in short histories, and watches the x history for a shot or for movement
 * that should trigger a beep. newReading is the entry point: each accepted reading is stored,
 * then, while pitch stays within -20 to 40, isFinishOrBeep chooses between a shot check, a 750 ms
 * beep hold-off and a movement check. A suspected shot is cut from the buffer by loadValShotArray,
 * its phases are marked by findSPF and its angles are made relative by normalizeYPR. On success
 * saveShot stores it and the buffer is cleared. All state is static and shared, so histories,
 * timers and buffers carry over from one reading to the next.
 */
package com.talvivex.qmd3;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

import java.util.Date;

public class Engine {
	/**
	 * Yaw history, y0 newest and y3 oldest; parseNewReading shifts all four for every accepted
	 * reading.
	 */
	public static double y0 = 0, y1 = 0, y2 = 0, y3 = 0;
	/**
	 * Pitch history in the same newest-first order; p0 decides whether shot and movement checks
	 * run at all.
	 */
	public static double p0 = 0, p1 = 0, p2 = 0, p3 = 0; 
	public static double r0 = 0, r1 = 0, r2 = 0, r3 = 0;
	/**
	 * The last eight x values (column 3 of a reading), aX0 newest; isFinish uses the four newest,
	 * isMedialMovement all eight and the status line the six newest.
	 */
	public static double aX0 = 0, aX1 = 0, aX2 = 0, aX3 = 0,
			                 aX4 = 0, aX5 = 0, aX6 = 0, aX7 = 0;
	/**
	 * Pitch range in which detection runs; out-of-range readings are still stored, and
	 * loadValShotArray uses the same limits to decide where a shot window starts.
	 */
	static int pitchLowLimit = -20;
	static int pitchHighLimit = 40;
	public static boolean shotDetected = false;
	public static boolean medialMovement = false;
	public static boolean lateralMovement = false;
	
	/**
	 * Counts accepted readings up to 200, then resets; each rollover refreshes readingsPerSecond
	 * and the status line.
	 */
	public static long readingsCounter = 0;
	public static int readingsPerSecond = 0;
	public static long currentReadingTimeMillis = 0;
	/**
	 * Wall-clock times from Date: shots are held off for 3000 ms after lastShotTimeMillis, and
	 * movement beeps for 750 ms after lastBeepReadingTimeMillis.
	 */
	public static long lastShotTimeMillis = 0;
	public static long lastBeepReadingTimeMillis = 0;
	public static long priorRateReadingTimeMillis = 0;	
	
	/**
	 * Written into cleared rows; a row whose yaw, pitch and roll all equal it counts as empty, so
	 * a real reading of 0, 0, 0 also counts as empty.
	 */
	public static float vacantColIndicator = 0;
	public static int rowsInReadingsArray = 500;
	public static int colsInReadingsArray = 5;  //yaw, pitch, roll, x, y
	/**
	 * Ring buffer of parsed readings; readingsArrayPos is the row of the newest one.
	 */
	static double readingsArray[][] = new double[rowsInReadingsArray][colsInReadingsArray];
	public static int readingsArrayPos = 0;
	/**
	 * validateShotArray holds the candidate window, oldest first; validShotArray holds the
	 * accepted shot from startBackward on, followed by one marker row.
	 */
	static double validateShotArray[][] = new double[rowsInReadingsArray][colsInReadingsArray];
	static double validShotArray[][] = new double[rowsInReadingsArray][colsInReadingsArray];
	/**
	 * Row markers of the shot phases set by findSPF; once a shot is accepted they are relative to
	 * row 0 of validShotArray.
	 */
	static int startBackward = 0;
	static int endBackward = 0;
	static int startForward = 0;
	static int endForward = 0;
	static int nbrRowsValidShotArray = 0;
	/**
	 * 0 for no lateral movement, 1 or 2 for its direction; passed straight to beep as the tone
	 * choice.
	 */
	public static int lateralDirection = 0;
	static ToneGenerator toneGenerator = null;
	static int droppedReadingCounter = 0;
		
	/**
	 * Every rejection, whatever its cause, adds one to droppedReadingCounter, which the status
	 * line shows.
	 */
	public static boolean newReading(String newReadingString)
	{
		boolean readingOk = parseNewReading(newReadingString);
		if (readingOk == false)
		{
			droppedReadingCounter++;
		}
		return readingOk;
	}
	
	
	/**
	 * Accepts only five fields of one to four base-32 digits, each followed by its sign character:
	 * '+' or '-' after yaw, pitch, roll and x, and '!' after y. For example, "a+1b-3+f-2!" gives
	 * yaw 0.10, pitch -0.43, roll 0.03, x -0.15 and y 0.002.
	 */
	public static boolean parseNewReading (String newReadingString)
	{
		int bufferLen = newReadingString.length();
		// Five four-digit fields plus five sign characters could reach 25 characters, but any
		// string longer than 20 is dropped here.
		if(bufferLen > 20)  // buffer > 20 not good.
		{
			Log.i("Alex parseNewReading", "Reading Dropped bufferLen > 20");
			return false;
		}
		
		String yawRawString;
		String pitchRawString;
		String rollRawString;
		String xRawString;
		String yRawString;

		// The character class spans '+' to '/' and adds '!', so '+', ',', '-', '.', '/' and '!'
		// all split. split drops trailing empty strings, so the closing '!' yields no sixth field,
		// while a leading separator gives an empty first field that the length check rejects.
		String [] splits = newReadingString.split("[+-//!]");
		int nbrSplits = splits.length;
		if (nbrSplits != 5)
		{
			Log.i("Alex parseNewReading", "Reading Dropped nbrSplits != 5 nbrSplits = " + nbrSplits);
			return false;
		} 
		else 
		{
			yawRawString = splits[0];
			pitchRawString = splits[1];
			rollRawString = splits[2];
			xRawString = splits[3];
			yRawString = splits[4];			
		}	

		int yawRawStringLength = yawRawString.length(); 
		int pitchRawStringLength = pitchRawString.length();
		int rollRawStringLength = rollRawString.length(); 
		int xRawStringLength = xRawString.length(); 
		int yRawStringLength = yRawString.length();
		if ((yawRawStringLength < 1) || (pitchRawStringLength < 1) || (rollRawStringLength < 1) ||
			(xRawStringLength < 1) || (yRawStringLength < 1))
		{
			Log.i("Alex parseNewReading", "Reading Dropped split lrngth < 1");
			return false;
		} 
		if ((yawRawStringLength > 4) || (pitchRawStringLength > 4) || (rollRawStringLength > 4) ||
			(xRawStringLength > 4) || (yRawStringLength > 4 ))
		{
			Log.i("Alex parseNewReading", "Reading Dropped split lrngth > 4");
			return false;
		} 
	    
		// Capture sign of each reading and check for bad ones
		int pos0 = 0;
		// Each pos is the index of the sign character after a field. For "a+1b-3+f-2!", pos1 = 1 +
		// 1 + 2 = 4 and pos4 = 10, which must be the last index.
		int pos1 = yawRawStringLength + 1 + pitchRawStringLength;
		int pos2 = pos1 + 1 + rollRawStringLength;
		int pos3 = pos2 + 1 + xRawStringLength;
		int pos4 = pos3 + 1 + yRawStringLength;
			
	    // Extra separators at the end leave no field after split, so a string with characters
	    // after the final sign is caught only here.
	    if ((pos4 + 1) != bufferLen)
		{
			Log.i("Alex parseNewReading", "Reading Dropped buffer strange");
			return false;
		}     
	    
	      
		char signyaw = newReadingString.charAt(pos0 + yawRawStringLength);
		char signpitch = newReadingString.charAt(pos1);
		char signroll = newReadingString.charAt(pos2);
		char signx = newReadingString.charAt(pos3);
		char signy = newReadingString.charAt(pos4);
		
		if (((signyaw != '+') && (signyaw != '-')))
        {
			Log.i("Alex parseNewReading", "Reading Dropped bad sign0");
    		return false;	
        } 	
		
		if (((signpitch != '+') && (signpitch != '-')))
        {
			Log.i("Alex parseNewReading", "Reading Dropped bad sign1");
    		return false;	
        }	
    		
		if (((signroll != '+') && (signroll != '-')))
         {	
			Log.i("Alex parseNewReading", "Reading Dropped bad sign2");
    		return false;		
         }
    		
		if (((signx != '+') && (signx != '-')))
         {	
			Log.i("Alex parseNewReading", "Reading Dropped bad sign3");
    		return false;		
         }
		
		// The last field must end with '!' rather than a sign, so y is always stored as
		// non-negative.
		if (signy != '!')
         {	
			Log.i("Alex parseNewReading", "Reading Dropped bad sign4");
    		return false;		
         }
	   
		//To convert a readable String to int
		int yawInt, pitchInt, rollInt, xInt, yInt;
		try
		{
			// Radix 32 accepts the digits 0-9 and the letters a-v in either case; any other
			// character fails here.
			yawInt = Integer.parseInt(yawRawString, 32);
			pitchInt = Integer.parseInt(pitchRawString, 32);
			rollInt = Integer.parseInt(rollRawString, 32);
			xInt = Integer.parseInt(xRawString, 32);
			yInt = Integer.parseInt(yRawString, 32);
		}
		catch (NumberFormatException e)
		{
			Log.i("Alex parseNewReading", "Reading Dropped bad digit");
			return false;
		}
		
		// Make negative raw readings negative
		double yaw = 0, pitch = 0, roll = 0, x = 0, y = 0;
		
		// Yaw, pitch, roll and x are in hundredths and y in thousandths; the sign character after
		// each field gives its sign.
		if (signyaw == '+')
		{
			yaw = yawInt / (double)100;
		}
		else
		{
			yaw = yawInt / (double)-100;
		}
		
		if (signpitch == '+')
		{
			pitch = pitchInt / (double)100;
		}
		else
		{
			pitch = pitchInt / (double)-100;
		}
		
		if (signroll == '+')
		{
			roll = rollInt / (double)100;
		}
		else
		{
			roll = rollInt / (double)-100;
		}
		
		if (signx == '+')
		{
			x = xInt / (double)100;
		}
		else
		{
			x = xInt / (double)-100;
		}
		
		if (signy == '!')
		{
			y = yInt / (double)1000;
		}
		else
		{
			y = yInt / (double)-1000;
		}
 
		double currentParsedReadingArray[] = {yaw, pitch, roll, x, y};
		saveReading(currentParsedReadingArray);
		// Taken after the reading is stored; every hold-off check in this call compares against
		// this time.
		currentReadingTimeMillis = new Date().getTime();
		readingsCounter++;
		
		// Every 200 readings, the rate is 200 divided by the seconds since the previous rollover;
		// 200 readings in 4.0 s give 50 per second. The status line shows yaw, pitch and roll from
		// before this reading, because the histories shift below, then the mean of six x values
		// and the dropped count. Tone 5 marks the update.
		if(readingsCounter == 200) 
		{
			readingsCounter = 0;
			long elapsedMillis = currentReadingTimeMillis - priorRateReadingTimeMillis;
			double elapsedSeconds = elapsedMillis / 1000.0;
			priorRateReadingTimeMillis = currentReadingTimeMillis;
			readingsPerSecond = (int)(200 / elapsedSeconds);
			
			double meanXAccel = (aX0 + aX1 + aX2 + aX3 + aX4 + aX5) /6;
			Connect2.text1.setText("Connected to " + Connect2.deviceName + " (" + 
					readingsPerSecond + "/" + String.format("%.3f", y0) + "/" + String.format("%.3f", p0) + "/" + 
					String.format("%.3f", r0) + "/" + String.format("%.3f", meanXAccel) + "/" + droppedReadingCounter + ")");			
			    				
			
			beep(5);
		}
		
		// Shifts happen for every accepted reading, including those whose pitch then stops
		// detection, so no history skips a reading.
		y3 = y2;
		y2 = y1;
		y1 = y0;
		y0 = currentParsedReadingArray[0];
		
		p3 = p2;
		p2 = p1;
		p1 = p0;
		p0 = currentParsedReadingArray[1];
		
		r3 = r2;
		r2 = r1;
		r1 = r0;
		r0 = currentParsedReadingArray[2];
  
		aX7 = aX6;
		aX6 = aX5;
		aX5 = aX4;
		aX4 = aX3;
		aX3 = aX2;
		aX2 = aX1;
		aX1 = aX0;
		aX0 = currentParsedReadingArray[3];
		
		// With pitch outside -20 to 40, the reading is kept but no shot or movement check runs.
		if((p0 < pitchLowLimit) || (p0 > pitchHighLimit)) {
			return true;
		}
		
		isFinishOrBeep();	 
		
		return true;				
	}
		
	/**
	 * Returns true when a shot is found or a beep was given less than 750 ms ago. Returns false
	 * during the shot hold-off or after a movement check. The shot test comes before the beep
	 * hold-off, so a shot can be found even right after a beep.
	 */
	public static boolean isFinishOrBeep()
	{
		boolean someoneFinish = false;

		if((currentReadingTimeMillis - lastShotTimeMillis) < 3000)  // Too soon since last Shot
		{
			return false;		
		}
		// Settings.shotSens is scaled by ten; isFinish lowers its thresholds as this value rises.
		shotDetected = isFinish(Settings.shotSens * 10.0); 
		if(shotDetected) 
		{
			// A shot restarts the 3000 ms hold-off. Clearing the buffer after saving means the
			// next shot window holds only readings taken after this shot.
			lastShotTimeMillis = currentReadingTimeMillis;
			medialMovement = false;
			lateralMovement = false;
			beep(3); vibrate(150);
			saveShot();
			clearReadingsArray();
			someoneFinish = true;
			return someoneFinish;
		}
			
		if(currentReadingTimeMillis - lastBeepReadingTimeMillis < 750)  // Too soon since last beep
		{
			someoneFinish = true;
			return someoneFinish;	
	    }
		
		medialMovement = false;
		lateralMovement = false;
		// Both checks must agree before a beep, and lateralDirection (1 or 2) also picks the tone.
		medialMovement = isMedialMovement(Settings.lateralSens * 10.0);
		lateralDirection = isLateralMovement(Settings.lateralSens * 10.0);
		if(lateralDirection > 0) lateralMovement = true;

			
		if((medialMovement) && (lateralMovement))
		{
			lastBeepReadingTimeMillis = currentReadingTimeMillis;
			beep(lateralDirection);
			vibrate(50);
		}  
			
	    return someoneFinish;
	}  
	
	
	
	public static void beep(int direction) {
    if(Settings.isSoundOn == false) return;
    int toneType = 0;
    int beepTimeMSecs = 0;
    
    // These are ToneGenerator tone types for startTone, with durations in milliseconds; directions
    // other than 1 to 6, including 0, get TONE_SUP_RINGTONE for 200 ms.
    if(direction == 1) toneType = ToneGenerator.TONE_SUP_CONGESTION_ABBREV;
    else toneType = ToneGenerator.TONE_SUP_RINGTONE;
    beepTimeMSecs = 200;
    
    if(direction == 2) {
       toneType = ToneGenerator.TONE_SUP_DIAL;
        beepTimeMSecs = 200;
    }
    if(direction == 3) {
	       toneType = ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD;
	       beepTimeMSecs = 400;
    }
    if(direction == 4) {
       toneType = ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE;
       beepTimeMSecs = 400;
    }
    if(direction == 5) {
	    toneType = ToneGenerator.TONE_SUP_RINGTONE;
	    beepTimeMSecs = 25;
    }
     
    if(direction == 6) {
	    toneType = ToneGenerator.TONE_DTMF_0;
	    beepTimeMSecs = 400;
    }
    // Only one generator is kept; the old one is released before a new one is made for this tone.
    if(toneGenerator != null) toneGenerator.release();
    AudioManager audioManager = (AudioManager)TabBar.thisTabBar.getSystemService(Context.AUDIO_SERVICE);
    // The volume is the DTMF stream's maximum volume times 10 for the rate tone (direction 5), or
    // times 20 for the others.
    if(direction == 5)
      toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 10 * audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF));
    else 
      toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 20 * audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF));          
    toneGenerator.startTone(toneType, beepTimeMSecs);
	}

	public static void vibrate(int MSecs) {
		if(Settings.isVibrateOn == false) return;
	    Vibrator v = (Vibrator) TabBar.thisTabBar.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(MSecs);
	}
	
    /**
     * With sensitivity s, a rise means aX0 above 0.008 × (100 − s) and more than 0.016 × (100 − s)
     * above any of aX1 to aX3; for s = 50 that is above 0.4 with a rise over 0.8. Three newest x
     * values above 0.9 also qualify. Either case only starts validation, and its result is
     * returned.
     */
    static boolean isFinish(double sensitivity) {
    	double accelSensitivityMyAdj = (100 - sensitivity) * .016;
        boolean someXDown = false;
        boolean someoneFinish = false;
        if((aX0 > .008 * (100 - sensitivity)) && 
                       ((aX0 - aX1 > accelSensitivityMyAdj) || (aX0 - aX2 > accelSensitivityMyAdj) || (aX0 - aX3 > accelSensitivityMyAdj)))
          someXDown = true;
        boolean somePlateau = false;
        if((aX0 > .9) && (aX1 > .9) && (aX2 > .9))
          somePlateau = true;
        someoneFinish = someXDown ||  somePlateau;
        if(someoneFinish == true) {
		      if (valAndLoadValidShotArray() == true) {
			      return true;
		      }
		      else {
			      return false;
		      }
	    }
	    return someoneFinish;
    }  
    
    /**
     * The eight newest x values must sum beyond 0.8 in either direction; for example, eight values
     * of -0.11 sum to -0.88 and count.
     */
    public static boolean isMedialMovement(double sensitivity) {
    	   boolean movement = false;
         double accelSum = aX7 + aX6 + aX5 + aX4 + aX3 + aX2 + aX1 + aX0;
         if(accelSum > .8)
           movement = true; 
         else if ( accelSum < -.8) 
           movement = true;
         return movement;
    }  
    
    /**
     * The threshold is (100 − s) / 1000 + 0.025, which is 0.075 for s = 50. A pair's difference
     * counts only when both yaws share a sign; otherwise it stays 0. With y1 = 10.2 and y3 = 10.1,
     * the 0.1 difference exceeds 0.075, and y1 > y3 gives direction 2; a fall gives 1.
     */
    public static int isLateralMovement(double sensitivity) {
   	    int direction = 0;
   	    double lateralSens = (100 - sensitivity) / 1000 + .025; 	  
        double yawDif = 0;
 		double yawDif1 = 0;
 		
 		if (y1 > 0 && y3 > 0) yawDif = Math.abs(y1-y3);
		if (y1 < 0 && y3 < 0) yawDif = Math.abs(y1-y3) ;	
		if (y1 > 0 && y2 > 0) yawDif1 = Math.abs(y1-y2);
		if (y1 < 0 && y2 < 0) yawDif1 = Math.abs(y1-y2) ;
		if((yawDif > lateralSens) || (yawDif1 > lateralSens/2)) { 
			if (y1 > y3 ) direction = 2;
            else direction = 1;
		}
        return direction;
    }

	/**
	 * The position advances before the write, so readingsArrayPos always points at the newest row;
	 * after clearReadingsArray, the first reading lands in row 1.
	 */
	public static void saveReading(double[] singleColumnReadingsArray) {
	       		
		readingsArrayPos++;
		if(readingsArrayPos == rowsInReadingsArray) readingsArrayPos = 0;

		// readingsArray FIFO buffer wraps
		for(int i = 0; i < colsInReadingsArray; i++) { 
			readingsArray[readingsArrayPos][i] = singleColumnReadingsArray[i];
		}
	}
	
	/**
	 * The offset is relative to the newest reading: 0 is the newest and -1 the one before. Only
	 * one wrap is applied, so offsets must stay within -499 to 499. With readingsArrayPos 2,
	 * offset -5 reads row 497.
	 */
	public static double getReading(int vertArrayPosDiff, int colPos) {
		int vertArrayPos = readingsArrayPos + vertArrayPosDiff;
		if(vertArrayPos < 0) vertArrayPos = vertArrayPos + rowsInReadingsArray;
		else if(vertArrayPos > rowsInReadingsArray - 1) vertArrayPos = vertArrayPos - rowsInReadingsArray;
		return readingsArray[vertArrayPos][colPos];
	}
	
	/**
	 * Passes Connect2's session name and shot number, the row count including the marker row, and
	 * validShotArray, then notifies Connect2; it returns true as written.
	 */
	public static boolean saveShot() {
	  SQLDBMgr sqlDBMgr = new SQLDBMgr(Connect2.connect2, null, null, 1);
	  sqlDBMgr.insertShot(Connect2.sessionName, Connect2.shotNbr, nbrRowsValidShotArray, validShotArray);
	  Connect2.newShotSaved(Connect2.sessionName);
	  return true;
	}
	
	/**
	 * After a clear followed by 40 readings with some non-zero angle, this returns 40.
	 */
	public static int getNbrReadingsInReadingsArray () {
		int readingsFound = 0;
		for(int i = 0 ; i < rowsInReadingsArray; i++) {
			if((readingsArray[i][0] == vacantColIndicator) & (readingsArray[i][1] == vacantColIndicator) & (readingsArray[i][2] == vacantColIndicator)) {
				readingsFound++;
			}
		}
		int nbrReadingsInReadingsArray = rowsInReadingsArray - readingsFound;

        return nbrReadingsInReadingsArray;    		
	}
	
	
    /**
     * With the position reset, the k readings that follow sit in rows 1 to k, which are the rows
     * loadValShotArray's offsets 1 − k to 0 read.
     */
    public static void clearReadingsArray() {
		for(int i = 0; i < rowsInReadingsArray; i++) {
           for(int j = 0; j < colsInReadingsArray; j++) {
              readingsArray[i][j] = vacantColIndicator;
           }
        }    
    	readingsArrayPos = 0;
    }
    

    
    /**
     * Runs findSPF with no recoil factor and forwBackShot false, so an accepted shot must show a
     * backward start.
     */
    public static boolean valAndLoadValidShotArray() {
    	int nbrRowsValidateShotArray = loadValShotArray();
    	boolean rValidShot = findSPF(nbrRowsValidateShotArray, 0, false);  	
		return rValidShot;
    }
    
    
    /**
     * Copies as many stored readings as getNbrReadingsInReadingsArray counts, oldest first, ending
     * with the newest.
     */
    public static int loadValShotArray() { 
        int j = 0;
    	double [][] intermediateArray = new double[rowsInReadingsArray][colsInReadingsArray];
    	int readingsInReadingsArrayTemp = getNbrReadingsInReadingsArray();
    	for(int i = 1 - readingsInReadingsArrayTemp; i < 1; i++) {
    	   intermediateArray[j][0] = getReading(i, 0); 
    	  	
    	   intermediateArray[j][1] = getReading(i, 1); 
    	   intermediateArray[j][2] = getReading(i, 2); 
    	   intermediateArray[j][3] = getReading(i, 3); 
    	   intermediateArray[j][4] = getReading(i, 4); 
    	   j++;  	  
    	}
    	
        int countOfArrayValues = j;
    	   	
		// start after the last reading whose pitch is out of limits
		int h = 0;
		// h ends as the index of the last out-of-limit pitch. The copy below starts at row h
		// itself, so that row is kept; with none, every row is kept. For pitches 5, 50, 10, 12, h
		// is 1 and the window holds 50, 10, 12.
		for(int i = 0; i < j; i++) {
		   double testVal = intermediateArray[i][1];
		   if((testVal < pitchLowLimit) || (testVal > pitchHighLimit)) {
			  h = i;
		   }
		}
		
    	int k = 0;
		for(int i = h; i < (countOfArrayValues); i++) {
		   validateShotArray[k][0] = intermediateArray[i][0]; 
   	    validateShotArray[k][1] = intermediateArray[i][1]; 
   	    validateShotArray[k][2] = intermediateArray[i][2];  
		   validateShotArray[k][3] = intermediateArray[i][3]; 
		   validateShotArray[k][4] = intermediateArray[i][4]; 
		   k++;
		}                		
		return k;			
    } 
    
    /**
     * Needs at least 30 rows. It smooths column 3 (x) into a running sum and finds three points:
     * where the sum climbs to 1 or more (startBackward), where it last falls below 1
     * (endBackward), and where it later drops to -1 or less (startForward). The window is then
     * trimmed to startBackward and the markers are re-based. Any failure returns false; otherwise
     * normalizeYPR decides.
     */
    public static boolean findSPF(int vldNbrRowsArray, int compensateRecoilFactor, boolean forwBackShot) {   
    	   boolean rVal = true; 
    	   startBackward = 0;
    	   endBackward = 0;
    	   startForward = 0;
    	   endForward = 0;
    
       if(vldNbrRowsArray < 30) {
          rVal = false;
    	    return rVal;
    	   }
    	   
    	   double [] validateShotArrayYDeltasCum = new double[vldNbrRowsArray];
       double inVal = 0;
       double sum = 0;
       // Rows 0 to 2 keep a sum of 0. Values within ±0.05 count as 0, and four such rows in a row
       // reset the sum. With all four values at 1.0 from a fresh start, inVal goes 0.5 then 0.75,
       // and the sum 0.5 then 1.25.
       for(int i = 3; i < vldNbrRowsArray; i++) 
       {
   	      double thisValY = validateShotArray[i][3];
     	    double priorValY = validateShotArray[i-1][3];
     	    double priorValY2 = validateShotArray[i-2][3];
   	      double priorValY3 = validateShotArray[i-3][3];

   	      //  Smoothed weighted average of the current and three prior x readings, accumulated
   	      if(thisValY < .05 && thisValY > -.05) thisValY = 0;
   	      if(priorValY < .05 && priorValY > -.05) priorValY = 0;
   	      if(priorValY2 < .05 && priorValY2 > -.05) priorValY2 = 0;
   	      if(priorValY3 < .05 && priorValY3 > -.05) priorValY3 = 0;
   	      
   	      if((thisValY == 0) && (priorValY == 0) && (priorValY2 == 0) && (priorValY3 == 0)) sum = 0;
   	         
   	      inVal = (inVal + (((priorValY + priorValY2 + priorValY3) / 3) * .7 + thisValY * .3)) / 2;
   	      sum = sum + inVal;
   	      validateShotArrayYDeltasCum[i] = sum;
       }
       
       for(int i = 3; i < vldNbrRowsArray; i++) 
       {
   	      double thisValY = validateShotArrayYDeltasCum[i];
     	    double priorValY = validateShotArrayYDeltasCum[i-1];
     	    double priorValY2 = validateShotArrayYDeltasCum[i-2];
 
      	   // The int cast truncates toward zero, so this finds the last row where the sum falls
      	   // from 1 or more to below 1.
      	   if(((int)priorValY > 0) && ((int)thisValY <= 0)) {
      		   endBackward = i;
      	   }      	  
       }
       if(endBackward == 0) {
      	   rVal = false;
      	   return rVal;
       }
       
          // Reject shot if there is movement after the end of the backward motion
          for(int i = endBackward + 4; i < vldNbrRowsArray -4; i++) 
          {
      	      // Scans from four rows after endBackward up to the fifth-last row; any sum above 0.5
      	      // there rejects the shot.
      	      double thisValY = validateShotArrayYDeltasCum[i];
      	      if(thisValY > .5) {
      	         rVal = false;
      	         return rVal;
      	      }
          }
       
       for(int i = 3; i < endBackward; i++) 
       {
   	       double thisValY = validateShotArrayYDeltasCum[i];
     	     double priorValY = validateShotArrayYDeltasCum[i-1];
     	     double priorValY2 = validateShotArrayYDeltasCum[i-2];
     	     
     	   // Takes the last row before endBackward where the sum two rows back was below 1, the
     	   // prior sum is 1 or more, and the integer part does not fall.
     	   if(((int)priorValY > 0) && ((int)thisValY >= (int)priorValY) && ((int)priorValY2 <= 0)) {
     		      startBackward = i;
         	} 
       }
       // With forwBackShot true, the window keeps row 0; otherwise a missing start rejects the
       // shot.
       if(forwBackShot == true) startBackward = 0;
       else if(startBackward == 0) {
      	 endBackward = 0;
      	 rVal = false;
      	 return rVal;
       }
       for(int i = endBackward + 1; i < vldNbrRowsArray; i++) 
       {
   	      double thisValY = validateShotArrayYDeltasCum[i];
 		    double priorValY = validateShotArrayYDeltasCum[i-1];
 		    double priorValY2 = validateShotArrayYDeltasCum[i-2];

       	  // Takes the last row after endBackward where the sum is -1 or less, its integer part
       	  // falls, and the sum two rows back was above -1; without one, startForward is the row
       	  // after endBackward.
       	  if(((int)thisValY < 0) && ((int)thisValY < (int)priorValY) && ((int)priorValY2 >= 0)) {
       		   startForward = i;
          }      	  
       }
       if(startForward == 0) startForward = endBackward + 1;
      
       int j = 0;
       // Copies from startBackward to the end, so j = vldNbrRowsArray − startBackward; 120 rows
       // with startBackward 15 give j = 105.
       for(int i = startBackward; i < vldNbrRowsArray; i++) {    // validateShotArray -> validShotArray
      	  validShotArray[j][0] = validateShotArray[i][0]; 
      	  validShotArray[j][1] = validateShotArray[i][1]; 
      	  validShotArray[j][2] = validateShotArray[i][2];   
      	  validShotArray[j][3] = validateShotArray[i][3];
      	  validShotArray[j][4] = validateShotArray[i][4];     	  
      	  j++;  
       }            	
       // With startBackward 15, endBackward 60 becomes 45; endForward becomes the last shot row.
       endBackward = endBackward - startBackward;  // startBackward - validShotArray has moved                                    
       startForward = startForward - startBackward;  
       endForward = j-1;  
       compensateRecoilFactor = 0;
       startBackward = 0;
       
       // Extra row after the shot holds its markers
       nbrRowsValidShotArray = j+1;         
       // The marker row at index j holds 0, endBackward, startForward, endForward and the total
       // row count j + 1; normalizeYPR converts only rows 0 to j − 1, so it stays as written.
       validShotArray[j][0] = compensateRecoilFactor; 
       validShotArray[j][1] = endBackward; 
       validShotArray[j][2] = startForward; 
       validShotArray[j][3] = endForward;
       validShotArray[j][4] = nbrRowsValidShotArray;   
       
       // The last two shot rows take yaw, pitch and roll from row j − 3; their x and y stay
       // unchanged.
       validShotArray[j-1][0] = validShotArray[j-3][0]; 
       validShotArray[j-1][1] = validShotArray[j-3][1]; 
       validShotArray[j-1][2] = validShotArray[j-3][2]; 

       validShotArray[j-2][0] = validShotArray[j-3][0]; 
       validShotArray[j-2][1] = validShotArray[j-3][1]; 
       validShotArray[j-2][2] = validShotArray[j-3][2]; 
        
       rVal = normalizeYPR(j);

       return rVal;
    }
   
    /**
     * The start values are read before row 0 is overwritten, and row 0 becomes 90, 0, 0. A row
     * whose yaw lies more than 5 degrees from the start (outside 85 to 95) returns false, leaving
     * the rows before it already converted.
     */
    static public boolean normalizeYPR(int vldNbrRowsValidShot ) {
  	  // Express yaw, pitch and roll relative to the first row; yaw is offset by 90.
   	    boolean rValNormalize = true;
  	    double startYaw = validShotArray[0][0];
  	    double startPitch = validShotArray[0][1];
  	    double startRoll = validShotArray[0][2];
  	    double yawDiff = 0;
  		 
  	    for(int i = 0; i < vldNbrRowsValidShot; i++) {
  	       yawDiff = yawDiff(startYaw, validShotArray[i][0]);
  	       if(yawDiff < 85 || yawDiff > 95) {
  	          rValNormalize = false;
  	          return rValNormalize;
  	       }
  	       validShotArray[i][0] = yawDiff; 
  	       validShotArray[i][1] = pitchRollDiff(startPitch, validShotArray[i][1]);
  	       validShotArray[i][2] = pitchRollDiff(startRoll, validShotArray[i][2]);
        } 
 		 return rValNormalize;
  	}
    
    
    	
    /**
     * Both values are moved into 0 to 360, but the sign tests use the original values, so 0 counts
     * as non-negative.
     */
    static public double yawDiff(double startYaw, double currentYaw) {

 	      double diff = 0;
 	      double yaw0 = startYaw;
 	      double yaw1 = currentYaw;
 	  
 	      // convert first yaw value to value between 0 & 360
 	      if(yaw0 < 0)  {
 	    	     yaw0 = yaw0 + 360;
 	      }
 	      if(yaw1 < 0)  yaw1 = yaw1 + 360; // convert second yaw value to value between 0 & 360
 	      
 	      // Shortest signed yaw change, plus 90, rounded to 0.01. Start 170, current -170: 20
 	      // beats -340, giving 110. Start -10, current 20: 30 beats -330, giving 120.
 	      if(startYaw >= 0 && currentYaw >=0)
 	    	   diff = yaw1 - yaw0;
 	 
 	      if(startYaw < 0 && currentYaw < 0) 
 	         diff = (yaw1 - yaw0);
 	      // Start 10, current -10: yaw1 is 350, so diff is 340 and diff2 is -20. The smaller
 	      // magnitude wins, giving 70 after the offset.
 	      if(startYaw >= 0 && currentYaw < 0) {
 	    	  diff = (yaw1 - yaw0);
 	    	  double diff2 = (360 - yaw1 + yaw0) * -1;
 	    	  if(!(Math.abs(diff) <= Math.abs(diff2)))
 	    		   diff = diff2;
 	      }
 	      if(startYaw < 0 && currentYaw >= 0) {
 	    	   diff = (yaw0 - yaw1) * -1;
 	    	   double diff3 = 360 - yaw0 + yaw1;
 	    	   if(Math.abs(diff3) <= Math.abs(diff))
 	    	       diff = diff3;
 	      }

 	// adds 90 to zero reference
 		 diff = diff + 90.0;
 	// Rounding to two places	 	  
 		 diff = (Math.round(diff * 100.0)) / 100.0;	  
 		 // Math.round keeps two decimals, so 90.456 becomes 90.46.
 		 return diff;
  	}  
     
    /**
     * A plain difference with no wrap handling, rounded like yawDiff; start 12.34 and current
     * 10.00 give -2.34.
     */
    static public double pitchRollDiff(double startPitchRoll, double currentPitchRoll) {
  	    double diff = 0;    	   
  	    diff = currentPitchRoll - startPitchRoll;
// Rounding to two places	 	  
		diff = (Math.round(diff * 100.0)) / 100.0;      	   
 		return diff;
  	}  
       
}
