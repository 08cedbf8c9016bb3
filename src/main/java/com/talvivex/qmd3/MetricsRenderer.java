package com.talvivex.qmd3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one page of a session's shot metrics, up to 10 shots plus an Avg column, as one of seven
 * graphs chosen by Metrics.metricType: 1 impact target, 2-4 angle ranges, 5 tempo, 6 acceleration,
 * 7 straightness.
 */
public class MetricsRenderer extends View {
	Paint paintBackground;
	Paint paintGraph;
	  
	/**
	 * These are static, so all MetricsRenderer instances share these sizes and positions; the last
	 * onMeasure to run sets them for every instance.
	 */
	public static int viewW;
	public static int viewH;
	public static int[] shotXPosArray = new int[11];
	public static int[] shotYPosArray = new int[7];
	
	public static double[][] renderMetricsArray; // holds selected page data
	public static double[] renderShotNbrsArray; // holds page shot nbrs
	
	public static int scaledTextSize;
	
	/**
	 * Each colour is parsed with Color.parseColor on every use, and an eight-digit value is read
	 * as #AARRGGBB.
	 */
	public static String cOver = "#ffff00";
	public static String cUnder = "#4Ff9cb9c"; // opacity and colour of bar fill
	public static String cImpact = "#ff0000";
	public static String cWhite = "#ffffffff";
	public static String cGrey = "#ff9e9e9e";
	
	Context myContext;

	public MetricsRenderer(Context context) {
		super(context);
		
		myContext = context;
		init(context);
	}

	public MetricsRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public MetricsRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}
	/**
	 * paintGraph is one shared Paint for lines, bars and text. Each helper resets colour, stroke
	 * width, alignment and typeface before drawing because the previous one leaves its own
	 * settings behind.
	 */
	private void init(Context context) {
		myContext = context;
		paintBackground = new Paint();
		paintBackground.setStyle(Paint.Style.FILL);
		paintBackground.setColor(Color.BLACK);
		paintGraph = new Paint();
		paintGraph.setStyle(Paint.Style.STROKE);
		paintGraph.setColor(Color.WHITE);
		paintGraph.setStrokeWidth(3);
		paintGraph.setAntiAlias(true); // smooth rough sloped lines
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		// Uses the offered size in every measure mode, so the view fills whatever the parent
		// allows.
		viewW = MeasureSpec.getSize(widthMeasureSpec);
		viewH = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewW, viewH);
		
		// Text is 1.5% of the width (viewW = 1400 gives 21). The column loop below steps by
		// width/14, starting three steps in. With viewW = 1400, x[0] = 300 for the Avg column and
		// x[1..10] = 400 ... 1300 for shots 1-10.
		scaledTextSize = (int) (0.015*viewW);
		
		// calculate shot x pos locations
		for (int i=0;i<11;i++)
		shotXPosArray[i] = (3*(viewW/14))+(viewW/14*i); // Avg at index 0, followed by shots 1-10
	
		// Rows are (viewH/10)·(i+1); with viewH = 1000 they sit at 100, 200 ... 700. Index 3 is
		// the baseline every bar grows from, and 0 and 6 are the outer range lines. Row 6 also
		// carries the dispersion labels. Integer division drops remainders, so viewH = 1005 still
		// gives 100-px rows.
		for (int i=0;i<7;i++)
			shotYPosArray[i] = ((viewH/10)*i)+viewH/10; // metric range lines plus a data text row

	}
	@Override
	protected void onDraw(Canvas canvas) {
		// This must run first because drawShotNbrs and the graph helpers read renderShotNbrsArray
		// and renderMetricsArray, which it rebuilds for the current page on every draw.
		setupSessionPage();

		drawMetricsDesc(canvas); // add left hand description of metric
		
		// calculate graph elements
		drawShotNbrs(canvas);
		
		// draw ranges
		paintGraph.setColor(Color.parseColor(cGrey));
		paintGraph.setStrokeWidth(1);
		
		if(Metrics.metricType != 1) { // if NOT impact distribution, draw ranges
			for (int m=0;m<7;m++) {
				if (m == 3) // if impact
					paintGraph.setColor(Color.parseColor(cWhite));
				else
					paintGraph.setColor(Color.parseColor(cGrey));
 
				canvas.drawLine(shotXPosArray[0], shotYPosArray[m], viewW-10, shotYPosArray[m], paintGraph);
			}
		}
			
		if(Metrics.metricType == 1) { // draw impact distribution graph
			impactDistribution(canvas, renderMetricsArray, 'd'); // pass main draw function the detail data (rather than avg data)
			// Detail data draws first, then the average. The average comes straight from Metrics
			// rather than from the page copy, so paging does not limit it.
			impactDistribution(canvas, Metrics.metricsAvgArray, 'a'); // pass main draw function the average data
		}
		
		if(Metrics.metricType == 2 || Metrics.metricType == 3 || Metrics.metricType == 4) { // draw in to out, or top 2 bottom, or roll graph
			latVerRollRange(canvas, renderMetricsArray, 'd'); // pass main draw function the detail data (rather than avg data)
			latVerRollRange(canvas, Metrics.metricsAvgArray, 'a'); // pass main draw function the average data
		}
		
		if(Metrics.metricType == 5) { // draw tempo graph
			tempo(canvas, renderMetricsArray, 'd');
			tempo(canvas, Metrics.metricsAvgArray, 'a');
		}
		
		if(Metrics.metricType == 6) { // draw acceleration graph
			acceleration(canvas, renderMetricsArray, 'd');
			acceleration(canvas, Metrics.metricsAvgArray, 'a');
		}
		
		if(Metrics.metricType == 7) { // draw straightness graph
			straightness(canvas, renderMetricsArray , 'd');
			straightness(canvas, Metrics.metricsAvgArray , 'a');
		}
	}
	
	void setupSessionPage() {
		// if 10 or less shots in session, then last page only gets what shots are left over
		// if more than 10 shots in session, last page only gets 10 shots
		
		int lastPageAmount = Metrics.nbrShotsInSession - ((Metrics.metricPage - 1) * 10); // minus the shots shown on all previous pages

		if (lastPageAmount > 10) // never read more than 10 array elements at a time
			lastPageAmount = 10;
		
		int mainPageArrayIndex = (Metrics.metricPage * 10) - 10; // set readable array index start location
		
		// Rebuilt on every onDraw as a copy of columns 0-19 of the page's rows, so
		// Metrics.metricsArray rows need at least 20 columns. Columns read here: 1-9 angle ranges,
		// 10-12 tempo, 15 acceleration, 16-17 impact x/y, 18 dispersion, 19 straightness.
		renderMetricsArray = new double[lastPageAmount][20]; // init multi dim array, tell it how many elements in page, and how many metrics per shot
		renderShotNbrsArray = new double[lastPageAmount]; // init array = amount of shots per page
		
		for(int readIndex = 0; readIndex < lastPageAmount; readIndex++) { // specific page, from 1st element to (say) 10th element
			renderShotNbrsArray[readIndex] = Metrics.shotNbrsArray[mainPageArrayIndex];
			renderMetricsArray[readIndex][0] = Metrics.metricsArray[mainPageArrayIndex][0]; // transfer metrics from all shot metrics array, to page metrics array
			renderMetricsArray[readIndex][1] = Metrics.metricsArray[mainPageArrayIndex][1];
			renderMetricsArray[readIndex][2] = Metrics.metricsArray[mainPageArrayIndex][2];
			renderMetricsArray[readIndex][3] = Metrics.metricsArray[mainPageArrayIndex][3];
			renderMetricsArray[readIndex][4] = Metrics.metricsArray[mainPageArrayIndex][4];
			renderMetricsArray[readIndex][5] = Metrics.metricsArray[mainPageArrayIndex][5];
			renderMetricsArray[readIndex][6] = Metrics.metricsArray[mainPageArrayIndex][6];
			renderMetricsArray[readIndex][7] = Metrics.metricsArray[mainPageArrayIndex][7];
			renderMetricsArray[readIndex][8] = Metrics.metricsArray[mainPageArrayIndex][8];
			renderMetricsArray[readIndex][9] = Metrics.metricsArray[mainPageArrayIndex][9];
			renderMetricsArray[readIndex][10] = Metrics.metricsArray[mainPageArrayIndex][10];
			renderMetricsArray[readIndex][11] = Metrics.metricsArray[mainPageArrayIndex][11];
			renderMetricsArray[readIndex][12] = Metrics.metricsArray[mainPageArrayIndex][12];
			renderMetricsArray[readIndex][13] = Metrics.metricsArray[mainPageArrayIndex][13];
			renderMetricsArray[readIndex][14] = Metrics.metricsArray[mainPageArrayIndex][14];
			renderMetricsArray[readIndex][15] = Metrics.metricsArray[mainPageArrayIndex][15];
			renderMetricsArray[readIndex][16] = Metrics.metricsArray[mainPageArrayIndex][16];
			renderMetricsArray[readIndex][17] = Metrics.metricsArray[mainPageArrayIndex][17];
			renderMetricsArray[readIndex][18] = Metrics.metricsArray[mainPageArrayIndex][18];
			renderMetricsArray[readIndex][19] = Metrics.metricsArray[mainPageArrayIndex][19];		
			mainPageArrayIndex++;
		}
	}
	
	// add each x axis shot number
	void drawShotNbrs(Canvas canvas) {
		paintGraph.setColor(Color.parseColor(cWhite)); // shot nbrs in white
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		
		// renderShotNbrsArray never holds more than 10 entries, so i + 1 stays within the 11 slots
		// of shotXPosArray. Shot numbers are stored as doubles and truncated for display.
		for (int i=0;i<renderShotNbrsArray.length;i++) {
			canvas.drawText(String.valueOf((int)renderShotNbrsArray[i]), shotXPosArray[i+1], viewH-50, paintGraph);
		}

		// add Avg label in the first column
		canvas.drawText("Avg", shotXPosArray[0], viewH-50, paintGraph);
		paintGraph.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Shot :", 50, viewH-50, paintGraph); // place shot label in front of the shot numbers
		
		paintGraph.setTextAlign(Paint.Align.CENTER);
	}
	
	// add left hand 3 labels. depending upon shot metric type selected
	void drawMetricsDesc(Canvas canvas) {
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTypeface(Typeface.DEFAULT);
		paintGraph.setTextAlign(Paint.Align.LEFT);
		paintGraph.setTypeface(Typeface.DEFAULT_BOLD); // make text bold
		paintGraph.setStyle(Paint.Style.FILL);
		
		// Offset Graph
		if(Metrics.metricType == 1) { // if showing shot impact addresses
			paintGraph.setColor(Color.parseColor(cWhite));
			canvas.drawText("Off Set (mm):", 10, shotYPosArray[6], paintGraph); // draw dispersion column heading
		}
		
		// In to Out Graph
		if(Metrics.metricType == 2) { // if showing rotation ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Tip Left \u00B0", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText("Impact \u00B0", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText("Tip Right \u00B0", 10, shotYPosArray[4], paintGraph);
		}
		
		// Top 2 Bottom Graph
		if(Metrics.metricType == 3) { // if showing rotation ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Tip High \u00B0", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText("Impact \u00B0", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText("Tip Low \u00B0", 10, shotYPosArray[4], paintGraph);
		}
		
		// Roll Graph
		if(Metrics.metricType == 4) { // if showing rotation ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Roll Left \u00B0", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText("Impact \u00B0", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText("Roll Right \u00B0", 10, shotYPosArray[4], paintGraph);
		}
		
		// Tempo Graph
		if(Metrics.metricType == 5) { // if showing tempo ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Forward Stroke", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText("Pause", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText("Back Stroke", 10, shotYPosArray[4], paintGraph);
		}
		
		// Acceleration Graph
		if(Metrics.metricType == 6) { // if showing acceleration ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Acceleration", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText(" ", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText("Deceleration", 10, shotYPosArray[4], paintGraph);
		}
		
		// Straightness Graph
		if(Metrics.metricType == 7) { // if showing straightness ranges
			paintGraph.setColor(Color.parseColor(cOver));
			canvas.drawText("Straightness", 10, shotYPosArray[2], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact));
			canvas.drawText(" ", 50, shotYPosArray[3], paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder));
			canvas.drawText(" ", 10, shotYPosArray[4], paintGraph);
		}
		
	}
	
	// draw straightness graph
	void straightness(Canvas canvas, double[][] shotData, char arrayType) {
		double roundedShotData;
		String dataText;
		int y;
	
		// With viewH = 1000 the scale is 30 px per unit. The ±10 clamp then limits a bar to 300
		// px, from the baseline at 400 up to 100 or down to 700, the outer range lines. Positive
		// values grow upward because they are subtracted from the baseline.
		double scale = (0.3*shotYPosArray[0]);
		int baseLine = shotYPosArray[3]; // impact line

		for(int index = 0; index < shotData.length; index++) { // each session shot
			roundedShotData = roundTwoDecimal(shotData[index][19]);
			// Anything at or beyond ±10.00 after rounding becomes exactly ±10, which the == tests
			// below rely on. For example, 12.347 rounds to 12.35 and shows as ">10".
			if (roundedShotData > 9.99)
				roundedShotData = 10;
			if (roundedShotData < -9.99)
				roundedShotData = -10;

			y = baseLine - (int) (roundedShotData*scale);

			// String.format uses the default locale, so the decimal separator follows the device
			// language.
			dataText = String.format("%.2f",(roundedShotData));
			
			if (roundedShotData == 10)
				dataText = ">10";
			if (roundedShotData == -10)
				dataText = "<-10";
			
			// Index -1 makes the draw helper use shotXPosArray[0], the Avg column; every row of
			// the average array is drawn there.
			if (arrayType == 'a') // draw avg bar
				drawStraightness(canvas, -1, y, dataText);
			else
				drawStraightness(canvas, index, y, dataText);
		}
	}
	
	/**
	 * Bar width is 3% of the view width (42 px at viewW = 1400), centred on the column. Bars above
	 * the baseline are yellow; bars at or below it are rose.
	 */
	void drawStraightness(Canvas canvas, int shotIndex, int y, String dataText) {

		int baseLine = shotYPosArray[3]; // impact line
		int barWidth = (int)(viewW*0.03);

		int rectOffsetHorizontal = 0; // horizontal offset of the bar
		
		paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow

		paintGraph.setStrokeWidth(barWidth);
		
		if (y < baseLine) { // if value above baseline, then draw yellow line above baseline
			paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
			canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		else { // draw line below baseline
			paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
			canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		
		// draw text indicating value
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		// descent() + ascent() is negative because ascent is negative. So y - textHeight moves the
		// text down by about one line, under the tip of a downward bar, while y alone puts it just
		// above an upward bar's tip.
		int textHeight = (int) (paintGraph.descent() + paintGraph.ascent());

		if (y < baseLine) {
        canvas.drawText(dataText, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		else {
        canvas.drawText(dataText, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y-textHeight, paintGraph);
		}
		
	}
	
	// draw acceleration graph
	void acceleration(Canvas canvas, double[][] shotData, char arrayType) {
		double roundedShotData;
		String dataText;
		int y;
	
		double scale = (0.3*shotYPosArray[0]);
		int baseLine = shotYPosArray[3]; // impact line

		for(int index = 0; index < shotData.length; index++) { // each session shot
			roundedShotData = roundTwoDecimal(shotData[index][15]);
			if (roundedShotData > 9.99)
				roundedShotData = 10;
			if (roundedShotData < -9.99)
				roundedShotData = -10;

			y = baseLine - (int) (roundedShotData*scale);

			dataText = String.format("%.2f",(roundedShotData));
			
			if (roundedShotData == 10)
				dataText = ">10";
			if (roundedShotData == -10)
				dataText = "<-10";
			
			if (arrayType == 'a') // draw avg bar
				drawAcceleration(canvas, -1, y, dataText);
			else
				drawAcceleration(canvas, index, y, dataText);
		}
	}
	
	/**
	 * Same drawing rules as drawStraightness, applied to column 15.
	 */
	void drawAcceleration(Canvas canvas, int shotIndex, int y, String dataText) {

		int baseLine = shotYPosArray[3]; // impact line
		int barWidth = (int)(viewW*0.03);

		int rectOffsetHorizontal = 0; // horizontal offset of the bar
		
		paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow

		paintGraph.setStrokeWidth(barWidth);
		
		if (y < baseLine) { // if value above baseline, then draw yellow line above baseline
			paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
			canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		else { // draw line below baseline
			paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
			canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		
		// draw text indicating value
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		int textHeight = (int) (paintGraph.descent() + paintGraph.ascent());

		if (y < baseLine) {
        canvas.drawText(dataText, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y, paintGraph);
		}
		else {
        canvas.drawText(dataText, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y-textHeight, paintGraph);
		}
		
	}
	
	// draw speed graph
	void speed(Canvas canvas, double[][] shotData, char arrayType) {
		double roundedShotData1;
		double roundedShotData2;
		String dataText1;
		String dataText2;
		int y1;
		int y2;
	
		double scale = (0.28*shotYPosArray[0]);
		int baseLine = shotYPosArray[3]; // impact line

		double offset = 0.0; // start graphing here, on top of each other,on baseline
		for(int index = 0; index < shotData.length; index++) { // each session shot
			roundedShotData1 = roundTwoDecimal(shotData[index][13]);
			roundedShotData2 = roundTwoDecimal(shotData[index][14]);
			if (roundedShotData1 > 9.99)
				roundedShotData1 = 10;
			if (roundedShotData2 > 9.99)
				roundedShotData2 = 10;
			
			y1 = baseLine + (int) ((offset+roundedShotData1)*scale);
			y2 = baseLine - (int) (roundedShotData2*scale);

			if (y1 == baseLine) // make sure even a zero value shows and differs between shots
				y1 = y1 + 1;
			if (y2 == baseLine) // make sure even a zero value shows and differs between shots
				y2 = y2 + 1;
			
			dataText1 = String.format("%.2f",Math.abs(roundedShotData1));
			dataText2 = String.format("%.2f",Math.abs(roundedShotData2));
			
			if (roundedShotData1 == 10)
				dataText1 = ">10";
			if (roundedShotData2 == 10)
				dataText2 = ">10";
			
			
			if (arrayType == 'a') // draw avg bar
				drawSpeed(canvas, -1, y1, y2, dataText1, dataText2);
			else
				drawSpeed(canvas, index, y1, y2, dataText1, dataText2);
		}
	}
	
	void drawSpeed(Canvas canvas, int shotIndex, int y1, int y2, String dataText1, String dataText2) {

		int baseLine = shotYPosArray[3]; // impact line
		int barWidth = (int)(viewW*0.03);

		int rectOffsetHorizontal = 0; // horizontal offset of the bar
		
		paintGraph.setColor(Color.parseColor(cOver));
		paintGraph.setStrokeWidth(barWidth);

		paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
		// draw below axis
		canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y1, paintGraph);
		
		paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
		// draw above axis
		canvas.drawLine(shotXPosArray[shotIndex+1]+rectOffsetHorizontal, baseLine, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y2, paintGraph);
		
		// draw text indicating value
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		int textHeight = (int) (paintGraph.descent() + paintGraph.ascent());

        canvas.drawText(dataText1, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y1-textHeight, paintGraph);
        canvas.drawText(dataText2, shotXPosArray[shotIndex+1]+rectOffsetHorizontal, y2, paintGraph);
	}
	
	// draw tempo graph
	void tempo(Canvas canvas, double[][] shotData, char arrayType) {
		double roundedShotData1;
		double roundedShotData2;
		double roundedShotData3;
		String dataText1;
		String dataText2;
		String dataText3;
		int y1;
		int y2;
		int y3;
	
		// Tempo values are capped at 1, so 3.05 × shotYPosArray[0] (305 px at viewH = 1000) lets a
		// full-scale bar end 5 px past the outer range line. y1 grows downward; y2 and y3 grow
		// upward.
		double scale = (3.05*shotYPosArray[0]);
		int baseLine = shotYPosArray[3]; // impact line

		double offset = 0.0; // start graphing here, on top of each other,on baseline
		for(int index = 0; index < shotData.length; index++) { // each session shot
			roundedShotData1 = roundTwoDecimal(shotData[index][10]);
			roundedShotData2 = roundTwoDecimal(shotData[index][11]);
			roundedShotData3 = roundTwoDecimal(shotData[index][12]);
			if (roundedShotData1 > 0.99)
				roundedShotData1 = 1;
			if (roundedShotData2 > 0.99)
				roundedShotData2 = 1;
			if (roundedShotData3 > 0.99)
				roundedShotData3 = 1;
			
			y1 = baseLine + (int) ((offset+roundedShotData1)*scale);
			y2 = baseLine - (int) (roundedShotData2*scale);
			y3 = baseLine - (int) (roundedShotData3*scale);

			if (y1 == baseLine) // make sure even a zero value shows and differs between shots
				y1 = y1 + 1;
			if (y2 == baseLine) // make sure even a zero value shows and differs between shots
				y2 = y2 + 1;
			if (y3 == baseLine) // make sure even a zero value shows and differs between shots
				y3 = y3 + 1;
			
			dataText1 = String.format("%.2f",Math.abs(roundedShotData1));
			dataText2 = String.format("%.2f",Math.abs(roundedShotData2));
			dataText3 = String.format("%.2f",Math.abs(roundedShotData3));
			
			if (roundedShotData1 == 1)
				dataText1 = ">1.0";
			if (roundedShotData2 == 1)
				dataText2 = ">1.0";
			if (roundedShotData3 == 1)
				dataText3 = ">1.0";
					
			if (arrayType == 'a') // draw avg bar
				drawTempo(canvas, -1, y1, y2, y3, dataText1, dataText2, dataText3);
			else
				drawTempo(canvas, index, y1, y2, y3, dataText1, dataText2, dataText3);
		}
	}
	
	/**
	 * Column 10 (rose, downward) and column 12 (yellow, upward) share the left half-bar position,
	 * and column 11 (red) sits half a bar to the right. At viewW = 1400 the bar is 42 px wide, so
	 * the two positions are 21 px either side of the column centre.
	 */
	void drawTempo(Canvas canvas, int shotIndex, int y1, int y2, int y3, String dataText1, String dataText2, String dataText3) {

		int baseLine = shotYPosArray[3]; // impact line
		
		int barWidth = (int)(viewW*0.03);

		int halfBarWidth = barWidth/2;

		paintGraph.setColor(Color.parseColor(cOver));
		paintGraph.setStrokeWidth(barWidth);

		paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
		// draw below axis
		canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y1, paintGraph);
		
		paintGraph.setColor(Color.parseColor(cImpact)); // Colour = red
		// draw above axis
		canvas.drawLine(shotXPosArray[shotIndex+1]+halfBarWidth, baseLine, shotXPosArray[shotIndex+1]+halfBarWidth, y2, paintGraph);
		
		paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
		// draw above axis
		canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y3, paintGraph);
		
		// draw text indicating value
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		int textHeight = (int) (paintGraph.descent() + paintGraph.ascent());

        canvas.drawText(dataText1, shotXPosArray[shotIndex+1]-halfBarWidth, y1-textHeight, paintGraph);
        canvas.drawText(dataText2, shotXPosArray[shotIndex+1]+halfBarWidth, y2, paintGraph);
        canvas.drawText(dataText3, shotXPosArray[shotIndex+1]-halfBarWidth, y3 , paintGraph);
	}
	
	// draw lat to 2, ver top to bottom, roll graph
	void latVerRollRange(Canvas canvas, double[][] shotData, char arrayType) {
		double roundedShotData1;
		double roundedShotData2;
		double roundedShotData3;
		double roundedShotData4;
		double roundedShotData5;
		double roundedShotData6;
		double roundedShotData7;
		double roundedShotData8;
		double roundedShotData9;
		String dataText1;
		String dataText2;
		String dataText3;
		String dataText4;
		String dataText5;
		String dataText6;
		String dataText7;
		String dataText8;
		String dataText9;
		int y1;
		int y2;
		int y3;
		int y4;
		int y5;
		int y6;
		int y7;
		int y8;
		int y9;
	
		// With viewH = 1000, shotYPosArray[0] is 100, so scale1 and scale2 give 100 px per unit. A
		// value of 3 then reaches 300 px from the baseline, exactly the outer range line. scale3
		// gives 15 px per unit, so 20 also reaches 300 px. The clamp values 3.1 and 20.1 land 10
		// px and 1 px past those lines (20.1 × 15 = 301.5, truncated to 301).
		double scale1 = (1.0*shotYPosArray[0]);
		double scale2 = (1.0*shotYPosArray[0]);
		double scale3 = (0.15*shotYPosArray[0]);
		int baseLine = shotYPosArray[3]; // impact line

		for(int index = 0; index < shotData.length; index++) { // each session shot
			roundedShotData1 = roundOneDecimal(shotData[index][1]);
			roundedShotData2 = roundOneDecimal(shotData[index][2]);
			roundedShotData3 = roundOneDecimal(shotData[index][3]);
			roundedShotData4 = roundOneDecimal(shotData[index][4]);
			roundedShotData5 = roundOneDecimal(shotData[index][5]);
			roundedShotData6 = roundOneDecimal(shotData[index][6]);
			roundedShotData7 = roundOneDecimal(shotData[index][7]);
			roundedShotData8 = roundOneDecimal(shotData[index][8]);
			roundedShotData9 = roundOneDecimal(shotData[index][9]);
			
			// Clamps are one-sided for the range columns: 1, 4 and 7 are capped only at the top,
			// and 2, 5 and 8 only at the bottom. The impact columns 3, 6 and 9 are capped at both
			// ends. The ">3.0" and ">20.0" tests below match only the clamp values, so those
			// labels appear only for magnitudes above 3 or 20.
			if (roundedShotData2 < -3) // if beyond bounds of invisible line
				roundedShotData2 = -3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData1 > 3) // if beyond bounds of invisible line
				roundedShotData1 = 3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			
			if (roundedShotData3 < -3) // if beyond bounds of invisible line
				roundedShotData3 = -3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData3 > 3) // if beyond bounds of invisible line
				roundedShotData3 = 3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			
			if (roundedShotData5 < -3) // if beyond bounds of invisible line
				roundedShotData5 = -3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData4 > 3) // if beyond bounds of invisible line
				roundedShotData4 = 3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			
			if (roundedShotData6 < -3) // if beyond bounds of invisible line
				roundedShotData6 = -3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData6 > 3) // if beyond bounds of invisible line
				roundedShotData6 = 3.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what	
			
			if (roundedShotData8 < -20) // if beyond bounds of invisible line
				roundedShotData8 = -20.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData7 > 20) // if beyond bounds of invisible line
				roundedShotData7 = 20.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			
			if (roundedShotData9 < -20) // if beyond bounds of invisible line
				roundedShotData9 = -20.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			if (roundedShotData9 > 20) // if beyond bounds of invisible line
				roundedShotData9 = 20.1; // set to slightly beyond boundary, to ensure line goes out of the boundaries visually, no matter what
			
			y1 = baseLine + (int) (roundedShotData1*scale1);
			y2 = baseLine + (int) (roundedShotData2*scale1);
			y3 = baseLine + (int) (roundedShotData3*scale1);
			y4 = baseLine + (int) (roundedShotData4*scale2);
			y5 = baseLine + (int) (roundedShotData5*scale2);
			y6 = baseLine + (int) (roundedShotData6*scale2);
			y7 = baseLine - (int) (roundedShotData7*scale3);
			y8 = baseLine - (int) (roundedShotData8*scale3);
			y9 = baseLine - (int) (roundedShotData9*scale3);

			// Each zero-length range bar is nudged 1 px toward the side it grows on (+1 down, -1
			// up) so it still shows as a sliver. Impact bars are nudged up for types 2 and 3 and
			// down for type 4.
			if (y1 == baseLine) // make sure even a zero value shows and differs between shots
				y1 = y1 + 1;
			if (y2 == baseLine) // make sure even a zero value shows and differs between shots
				y2 = y2 - 1;
			if (y3 == baseLine) // make sure even a zero value shows and differs between shots
				y3 = y3 - 1;
			if (y4 == baseLine) // make sure even a zero value shows and differs between shots
				y4 = y4 + 1;
			if (y5 == baseLine) // make sure even a zero value shows and differs between shots
				y5 = y5 - 1;
			if (y6 == baseLine) // make sure even a zero value shows and differs between shots
				y6 = y6 - 1;
			if (y7 == baseLine) // make sure even a zero value shows and differs between shots
				y7 = y7 - 1;
			if (y8 == baseLine) // make sure even a zero value shows and differs between shots
				y8 = y8 + 1;
			if (y9 == baseLine) // make sure even a zero value shows and differs between shots
				y9 = y9 + 1;
			
			dataText1 = String.format("%.1f",Math.abs(roundedShotData1));
			dataText2 = String.format("%.1f",Math.abs(roundedShotData2));
			dataText3 = String.format("%.1f",Math.abs(roundedShotData3));
			dataText4 = String.format("%.1f",Math.abs(roundedShotData4));
			dataText5 = String.format("%.1f",Math.abs(roundedShotData5));
			dataText6 = String.format("%.1f",Math.abs(roundedShotData6));
			dataText7 = String.format("%.1f",Math.abs(roundedShotData7));
			dataText8 = String.format("%.1f",Math.abs(roundedShotData8));
			dataText9 = String.format("%.1f",Math.abs(roundedShotData9));
			
			if (roundedShotData1 == 3.1)
				dataText1 = ">3.0";
			if (roundedShotData2 == -3.1)
				dataText2 = ">3.0";
			if (roundedShotData3 == -3.1)
				dataText3 = ">3.0";
			if (roundedShotData3 == 3.1)
				dataText3 = ">3.0";
			if (roundedShotData4 == 3.1)
				dataText4 = ">3.0";
			if (roundedShotData5 == -3.1)
				dataText5 = ">3.0";
			if (roundedShotData6 == -3.1)
				dataText6 = ">3.0";
			if (roundedShotData6 == 3.1)
				dataText6 = ">3.0";
			if (roundedShotData7 == 20.1)
				dataText7 = ">20.0";
			if (roundedShotData8 == -20.1)
				dataText8 = ">20.0";
			if (roundedShotData9 == -20.1)
				dataText9 = ">20.0";
			if (roundedShotData9 == 20.1)
				dataText9 = ">20.0";
			
			// Arguments are passed out of numeric order; see the parameter list of
			// drawLatVerRollRange for the mapping. All nine values are computed for every type,
			// but type 2 draws columns 1-3, type 3 columns 4-6 and type 4 columns 7-9.
			if (arrayType == 'a') // draw avg bar
				drawLatVerRollRange(canvas, -1, y2, y1, y3, y5, y4, y6, y8, y7, y9, dataText1, dataText4, dataText7, dataText2, dataText5, dataText8, dataText3, dataText6, dataText9, roundedShotData3, roundedShotData6, roundedShotData9);
			else
				drawLatVerRollRange(canvas, index, y2, y1, y3, y5, y4, y6, y8, y7, y9, dataText1, dataText4, dataText7, dataText2, dataText5, dataText8, dataText3, dataText6, dataText9, roundedShotData3, roundedShotData6, roundedShotData9);
		}
	}
	
	/**
	 * The parameter order differs from the caller's variable names. latVerRollRange passes its y2
	 * as y1, y1 as y2, y5 as y4, y4 as y5, y8 as y7 and y7 as y8. It passes its texts in the order
	 * 1,4,7,2,5,8,3,6,9. So here y1, y4 and y8 end the yellow bars, y2, y5 and y7 end the rose
	 * bars, and y3, y6 and y9 end the red impact bars. dataText1, 4 and 7 serve type 2, dataText2,
	 * 5 and 8 serve type 3, and dataText3, 6 and 9 serve type 4. The heading values are the
	 * rounded impact values and are read only for their sign.
	 */
	void drawLatVerRollRange(Canvas canvas, int shotIndex, int y1, int y2, int y3, int y4, int y5, int y6, int y7, int y8, int y9,  String dataText1, String dataText2, String dataText3, String dataText4,  String dataText5, String dataText6, String dataText7, String dataText8, String dataText9, double heading1, double heading2, double heading3) {

		int baseLine = shotYPosArray[3]; // impact line
		int barWidth = (int)(viewW*0.03);

		int halfBarWidth = barWidth/2;

		paintGraph.setColor(Color.parseColor(cOver));
		paintGraph.setStrokeWidth(barWidth);

		if (Metrics.metricType == 2) {
			paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y1, paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y2, paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact)); // Colour = red
			// impact bar beside the range bar
			canvas.drawLine(shotXPosArray[shotIndex+1]+halfBarWidth, baseLine, shotXPosArray[shotIndex+1]+halfBarWidth, y3, paintGraph);
		}
		if (Metrics.metricType == 3) {
			paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y4, paintGraph);
			
			paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y5, paintGraph);
			
			paintGraph.setColor(Color.parseColor(cImpact)); // Colour = red
			// impact bar beside the range bar
			canvas.drawLine(shotXPosArray[shotIndex+1]+halfBarWidth, baseLine, shotXPosArray[shotIndex+1]+halfBarWidth, y6, paintGraph);
		}
		if (Metrics.metricType == 4) {
			paintGraph.setColor(Color.parseColor(cUnder)); // Colour = rose opacity
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y7, paintGraph);

			paintGraph.setColor(Color.parseColor(cOver)); // Colour = yellow
			canvas.drawLine(shotXPosArray[shotIndex+1]-halfBarWidth, baseLine, shotXPosArray[shotIndex+1]-halfBarWidth, y8, paintGraph);

			paintGraph.setColor(Color.parseColor(cImpact)); // Colour = red
			// impact bar beside the range bar
			canvas.drawLine(shotXPosArray[shotIndex+1]+halfBarWidth, baseLine, shotXPosArray[shotIndex+1]+halfBarWidth, y9, paintGraph);
		}
		// draw text indicating rotation value
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		int textHeight = (int) (paintGraph.descent() + paintGraph.ascent());

		if (Metrics.metricType == 2) {
			 canvas.drawText(dataText1, shotXPosArray[shotIndex+1]-halfBarWidth, y2-textHeight, paintGraph);
			 canvas.drawText(dataText4, shotXPosArray[shotIndex+1]-halfBarWidth, y1, paintGraph);

			// heading1 is the rounded impact value. A negative value puts the impact bar above the
			// baseline, so the label sits at its tip; otherwise the label goes under the tip.
			if (heading1 < 0)
				canvas.drawText(dataText7, shotXPosArray[shotIndex+1]+halfBarWidth, y3, paintGraph);
			else
				 canvas.drawText(dataText7, shotXPosArray[shotIndex+1]+halfBarWidth, y3-textHeight, paintGraph);
		}
		if (Metrics.metricType == 3) {
			 canvas.drawText(dataText2, shotXPosArray[shotIndex+1]-halfBarWidth, y5-textHeight, paintGraph);
			 canvas.drawText(dataText5, shotXPosArray[shotIndex+1]-halfBarWidth, y4, paintGraph);

			if (heading2 < 0)
				canvas.drawText(dataText8, shotXPosArray[shotIndex+1]+halfBarWidth, y6, paintGraph);
			else
				 canvas.drawText(dataText8, shotXPosArray[shotIndex+1]+halfBarWidth, y6-textHeight, paintGraph);
		}
		if (Metrics.metricType == 4) {
			 canvas.drawText(dataText3, shotXPosArray[shotIndex+1]-halfBarWidth, y8, paintGraph);
			 canvas.drawText(dataText6, shotXPosArray[shotIndex+1]-halfBarWidth, y7-textHeight, paintGraph);

			// Roll bars subtract the value from the baseline, so this sign test is the reverse of
			// types 2 and 3. A negative roll impact grows downward and takes its label under the
			// tip.
			if (heading3 < 0)
				canvas.drawText(dataText9, shotXPosArray[shotIndex+1]+halfBarWidth, y9-textHeight, paintGraph);
			else
				canvas.drawText(dataText9, shotXPosArray[shotIndex+1]+halfBarWidth, y9, paintGraph);
		}

		
	}
	
	// draws each shot coordinate on top of the impact target
	void impactDistribution(Canvas canvas, double[][] shotData, char arrayType) {
		// Integer division happens before widening: a 1080 × 1920 view gives centre (540, 640) and
		// diameter 270. The value named diameter is passed to drawCircle as a radius, so the white
		// target spans 540 px.
		double targetCentreX = getWidth() / 2; // target drawn in the horizontal centre of viewport
		double targetCentreY = getHeight() / 3; // target drawn in the upper third of viewport
		double diameter = Math.min(getWidth(), getHeight()) / 4; // target ring size
		// Shot coordinates from columns 16 and 17 are multiplied by this: 270 × 1.08 = 291.6 px. A
		// coordinate of 1.0 therefore lands 8% outside the outer ring, and (0.5, -0.25) lands
		// 145.8 px right of the centre and 72.9 px above it, since canvas y grows downward.
		double boundaryRingSize = diameter * 1.08; // convert scaled display, above, to actual range coordinates
		double x;
		double y;
		
		// draw impact target background in white
		paintGraph.setColor(Color.parseColor(cWhite)); // Colour = white
		paintGraph.setStyle(Paint.Style.FILL);

		canvas.drawCircle((int) targetCentreX, (int) targetCentreY, (int)diameter, paintGraph);
		
		// draw inner rings in grey
		paintGraph.setColor(Color.parseColor(cGrey)); // Colour = grey
		paintGraph.setStyle(Paint.Style.STROKE);
		paintGraph.setStrokeWidth(1);

		canvas.drawCircle((int) targetCentreX, (int) targetCentreY, (float)(diameter*0.75), paintGraph);
		canvas.drawCircle((int) targetCentreX, (int) targetCentreY, (float)(diameter*0.5), paintGraph);
		canvas.drawCircle((int) targetCentreX, (int) targetCentreY, (float)(diameter*0.25), paintGraph);
		
		// draw crosshair
		canvas.drawLine((int)targetCentreX-(int)diameter, (int)targetCentreY, (int)targetCentreX+(int)diameter, (int)targetCentreY, paintGraph);
		canvas.drawLine((int)targetCentreX, (int)targetCentreY-(int)diameter, (int)targetCentreX, (int)targetCentreY+(int)diameter, paintGraph);
		
		// draw every session shot marker in red
		for (int i=0;i<Metrics.nbrShotsInSession;i++) {
			x = Metrics.metricsArray[i][16];
			y = Metrics.metricsArray[i][17];
			
			paintGraph.setColor(Color.parseColor(cImpact));
			// Marker radius is 5% of the ring value (13.5 px for 270). The Paint style is still
			// STROKE from the rings, so markers are red outlines.
			canvas.drawCircle((float)(x*boundaryRingSize)+(float)targetCentreX, (float)(y*boundaryRingSize)+(float)targetCentreY, (float)(diameter*0.05), paintGraph);
		}
		
		// loop for specific page shot array being displayed - draw each shot's dispersion label
		for (int i=0;i<shotData.length;i++) {
			if (arrayType == 'a') // draw average text label
				drawImpactDistribution(canvas, -1, shotData[i][18]);
			else
				drawImpactDistribution(canvas, i, shotData[i][18]);
		}
		
	}
	
	// draw dispersion text label
	void drawImpactDistribution(Canvas canvas, int index, double dataValue) {
		String dataText;
		int x;
		int y;
		
		// The label comes from column 18 and is shown unsigned, to one decimal.
		dataText = String.format("%.1f",Math.abs(roundOneDecimal(dataValue)));

		y = shotYPosArray[6]; // data display line
		x = shotXPosArray[index+1];

		// draw text showing dispersion (mm)
		paintGraph.setColor(Color.parseColor(cWhite));
		paintGraph.setTextSize(scaledTextSize);
		paintGraph.setStrokeWidth(1);
		paintGraph.setTextAlign(Paint.Align.CENTER);
		paintGraph.setTypeface(Typeface.DEFAULT);
		paintGraph.setStyle(Paint.Style.FILL);
		canvas.drawText(dataText, x, y, paintGraph);
	}
	
	// some rounding functions for onDraw()
	double roundOneDecimal(double d) {
        // Math.round rounds halves toward positive infinity and maps NaN to 0, so a NaN metric
        // rounds to 0.0 and draws as a zero bar.
        return Math.round(d * 10.0) / 10.0;
    }
	double roundTwoDecimal(double d) {
        return Math.round(d * 100.0) / 100.0;
    }
	double roundFourDecimal(double d) {
        return Math.round(d * 10000.0) / 10000.0;
    }
}
