/*
 * Lets the user type six numbers, a target and a tolerance on an on-screen keypad, then searches
 * in the background for a bracketed arithmetic expression that uses all six numbers and lands
 * within the tolerance of the target. Pressing go hides the keypad and shows a progress dialog
 * whose preparation starts a polling thread. An AsyncTask then runs the search, which walks
 * operator choices and bracket shapes, optionally over every ordering of the numbers, and records
 * the closest miss in shared fields. The polling thread turns the shared progress counter into a
 * percentage and posts it to a UI-thread handler, which updates the dialog and, at 100 percent or
 * after a stop request, closes it and shows the answer, the closest miss or a raised tolerance.
 * The entered values are written as one comma-separated line to a file on pause and destroy, and
 * read back on create.
 */
package com.seltemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;

//==============================================================================
public class LettersAndNumbers extends Activity implements View.OnClickListener {
	
	final String VERSION = "1.0";

	/**
	 * Title text that dismissDialog fills with the outcome and its value, such as "Lucky!!!
	 * 281.0", "Unlucky!!!" or "Stopped ! 280.5"; clicking it opens a help dialog.
	 */
	TextView titleView;

	/**
	 * Keypad table that makeKeyPadVisible swaps with tResult, so only one of the two takes up
	 * space in the layout at a time.
	 */
	TableLayout LayoutKeyPad = null;
	
	LinearLayout MainLayoutView = null;
	LinearLayout LayoutResult1 = null;
	
	/**
	 * Keypad buttons; every one of them reaches onClick, which passes its digit, ".", "Bsp" or
	 * "Clr" to enterNum, except bKKeyPad, which switches between the keypad and the result text.
	 */
	Button bKDot;
	Button bKN0;
	Button bKN1;
	Button bKN2;
	Button bKN3;
	Button bKN4;
	Button bKN5;
	Button bKN6;
	Button bKN7;
	Button bKN8;
	Button bKN9;
	Button bKClr;
	Button bKBsp;
	Button bKKeyPad;

	/**
	 * Clickable text fields holding the six numbers exactly as typed; a click moves keypad focus
	 * to that field, and the text is only parsed into doubles when a search starts or the values
	 * are saved.
	 */
	TextView bN1;
	TextView bN2;
	TextView bN3;
	TextView bN4;
	TextView bN5;
	TextView bN6;
	/**
	 * Target field; enterNum lets it grow to seven characters and gives it the larger text size of
	 * 35.
	 */
	TextView bTarget;
	/**
	 * Tolerance field, limited by enterNum to three characters; dismissDialog turns it red after
	 * raising its value when no answer was found.
	 */
	TextView bTolerance;
	/**
	 * Shows "%" when the tolerance is a percentage of the target and is empty when the tolerance
	 * is an absolute amount.
	 */
	TextView tToleranceLabel;
	/**
	 * Large result text that displayGResultString fills with the found expression, the closest
	 * miss or a message; it is visible only while the keypad is hidden.
	 */
	TextView tResult;
	Button bGoStop;
	/**
	 * Its click lands in the bStop branch of onClick, which disables the button and calls
	 * stopMyDialog.
	 */
	Button bStop; // Progress dialog
	Button bAbortProgressDialog;
	Button bHelp;
	Button bMode;
	Button bExit;
	TextView tHelp; // Help dialog
	boolean gKeyPadVisible = true;

	// Used to save numbers
	String LOG_FILE_PATH = "/mnt/sdcard/Android/data/com.seltemex/";
	String FILE_NAME = "saved_numbers.txt";
	/**
	 * Saved values live in this one file: saveNumbersToLogFile rewrites it with a single line and
	 * readNumbersFromLogFile reads that first line back.
	 */
	String myPath = LOG_FILE_PATH+FILE_NAME;
	String myTestDataPath = "/mnt/sdcard/Android/data/com.seltemex/TestData.csv";

	/**
	 * Views inside the progress dialog, looked up in onCreateDialog and then updated by
	 * onPrepareDialog and the handler; they are null until the dialog is first created.
	 */
	ProgressBar ProgressBarId = null;
	// Progress dialog
	TextView TitleProgressDialogView;
	TextView TextProgressDialogView;
	TextView BestFindProgressDialog;
	TextView PercentProgressProgressDialogView;
	ImageView ImageProgressDialog;
	/**
	 * Current ordering of the six numbers as two rows of three, written by the search thread and
	 * shown in the dialog by the handler.
	 */
	String gProgressString;
	Dialog myProgressDialog; 
	/**
	 * Replaced by onPrepareDialog each time the dialog is shown; stopMyDialog and onPostExecute
	 * interrupt whichever thread it holds at that moment.
	 */
	ProgressThread myProgressThread;
	// Options
	Options options;
	TextView preferencesView;

	/**
	 * Count of numbers: it sizes the arrays and bounds each of the six permutation loops.
	 */
	final int NUM_VALUES = 6;
	/**
	 * Number of operator codes tried when the basic level is off; the basic level uses only the
	 * first four.
	 */
	final int NUM_OPS = 6;
	final int MAX_COUNT = 120000;

	double n0[] = new double[NUM_VALUES];  // The original numbers
	int gSavedNumbers[] = new int[NUM_VALUES];

	boolean gSavedPrefAllCombinations = false;
	boolean gSavedPrefsAllAnswers = false;
	boolean gSavedBasicLevelGame = false;
	final int NUMBER_OF_OPTIONS = 10;
	
	/**
	 * doCalcs stores calculateFirstAnswer's result here, 1 on a match; onPostExecute and
	 * dismissDialog branch on it.
	 */
	int gNumAnswersFound = 0; // = 0 no expressions found

	/**
	 * Text of the expression that matched, or a message; displayGResultString shows it and falls
	 * back to a placeholder when it is empty.
	 */
	String gResultString = "";
	/**
	 * Value of the most recently evaluated expression; the evaluators return as soon as one
	 * matches, so after a match it holds that expression's value, which dismissDialog shows.
	 */
	double gResult = 0.0;
	/**
	 * Target and tolerance as doubles parsed from the screen; both evaluators write clamped values
	 * back, turning a target of 0 or less into 0.01 and a tolerance outside (0, 100] into 0.01 or
	 * 99.
	 */
	double gTarget = 0.0;
	double gTolerance = 0.05; // Initial tolerance if no saved value
	
	double gTmpTolerance = 0.0;
	/**
	 * Distance from the target of the closest miss; calculateFirstAnswer starts it at the target,
	 * so a first miss counts as a new best only if it is nearer than that.
	 */
	double gSmallestDifferenceSoFar = 0.0;
	double gClosestResultSoFar = 0.0; // The value of that expression
	/**
	 * Distance of the last evaluated value, kept by updategSmallestDifferenceSoFar for the
	 * comparison.
	 */
	double gLastCalculatedDifference = 0.0;
	int WORDS = 0;
	int NUMBERS = 1;
	int gMode = NUMBERS;

	/**
	 * Copied from the options whenever they are read; the handler uses it to show the closest miss
	 * either as an amount or as a percentage.
	 */
	boolean gToleranceNumber = true; // False = % tolerance

	boolean gCalculationsInProgress = false;

	/**
	 * Progress counter shared by the search and the polling thread: it starts at 1, gains 1 for
	 * each ordering tried without a match, and is set to 720 when the search ends, with 720
	 * meaning 100 percent.
	 */
	int gProgress = 0;
	/**
	 * Written by stopMyDialog on the UI thread and read by the search loops on the background
	 * thread; volatile makes the write visible to that thread.
	 */
	volatile boolean gStopCalcs = false;

	/**
	 * Id given to showDialog and dismissDialog, and matched in onCreateDialog and onPrepareDialog,
	 * for the progress dialog.
	 */
	static final int PROGRESS_DIALOG = 0;
    private static final int HELP_DIALOG_ID = 0;
    /**
     * Values for gDialogFinishReason: the first two record which search mode ran, and the third a
     * stop request. dismissDialog shows the answer or raises the tolerance for the first two, and
     * shows the closest miss for the third.
     */
    private static final int PROGRESS_DIALOG_ORIGINAL_COMBINATIONS = 1;
    private static final int PROGRESS_DIALOG_ALL_COMBINATIONS = 2;
    private static final int PROGRESS_DIALOG_ABORT_ALL_COMBINATIONS = 3;
    
    AlertDialog dHelp = null;
    int gDialogFinishReason = PROGRESS_DIALOG_ORIGINAL_COMBINATIONS; // For finishing main progress dialog
    
    /**
     * Text of the closest-missing expression, rebuilt each time updategSmallestDifferenceSoFar
     * reports a new best and cleared with setLength(0) before each rebuild.
     */
    StringBuilder gBestAnswerSoFar = new StringBuilder();

	/**
	 * HTML shared by the help dialogs; each DisplayHelp method joins it with its own ending and
	 * gHelpStrEnd, and Html.fromHtml renders the tags.
	 */
	String gHelpStringStart = "<h2>Introduction</h2>"+
							"Have you tuned into the Australian SBS TV channel lately? Go and see the show Letters and Numbers or perhaps you have seen the UK TV show Countdown. This app helps you solve the numbers part of the game - Don't wait for the contestants to think.<br><br>"+
                    		"Let me use a simple mathematical formula (or expression) using all the numbers to get the required answer say 281. For example, the numbers <br>5, 50, 3, 10, 3 and 2 can be solved in a few different ways. This app displays the first I find. <br>"+
                    		"To avoid confusion of how result is calculated I include all possible brackets. <br>"+
                    		"Hence to obtain a result of 281, the first answer I find will be the expression <br><br>"+
                    		"+((5*(50+3))+10)+(3*2)<br><br>"+
                    		"You can use decimals with a tolerance percentage (hence the 'plus or minus'). <br><br>"+
                    		"For example if you used a tolerance of 0.05 %, can be used if you want to get a formula which is very close to the target answer. "+
                    		"If I can't find a formula I will increase the tolerance percentage and ask you to try again. To stick to TV game rules, please use the tolerance in numbers.<br><br>"+
                    		"For those who wish to change the basic settings of this app, you can press go into the Preferences screen - see below please. Some of you will already be familiar with these - Since you have seen my free 'Train Game Solver' app <br><br>"+
                    		"<h2>Preferences</h2>"+
                    		"You can use the + - * / operators but if you want to strain the brain then press the phone menu button. (This is either a separate button not on the screen or it can be a button on your screen. You should then see the Preferences). <br>"+
                    		"Change the preferences to also use the ^ and & operators by un-selecting the Basic playing level.<br><br>"+
                    		"But what is the ^ operator you may ask ?<br>"+
                    		"The ^ is a power to operator for example 2^3 is 2 to the power of 3 equals 8. The ^ character or caret (different spelling to my lunch) is a standard and is used quite a lot (See http://en.wikipedia.org/wiki/Caret) for many purposes (not to wash your car however).<br><br>"+
                    		"Asking the fourth and last question - What is the & operator?<br>"+
                    		"Its the root operator (I couldn't find any better key on my keyboard - sorry) - for example 4 & 2 is the square root of 4 which equals 2, or another example 8 & 3 = 2.";
	
	String gHelpStrEnd = "<br><br><br>This version is release August 12. Feedback welcome feedback@mail.example" +
	"<br><br>Stay tuned for next version...... ";
	
	// Identifiers of the fields that can take the keypad focus
	int gFocus = 0;
	/**
	 * Focus ids 1 to 8 kept in gFocus; enterNum edits, and highlightMyNumber colours, whichever
	 * field carries the id stored there.
	 */
	int NUMBER1 = 1;
	int NUMBER2 = 2;
	int NUMBER3 = 3;
	int NUMBER4 = 4;
	int NUMBER5 = 5;
	int NUMBER6 = 6;
	int NUMBER_TARGET = 7;
	int NUMBER_TOLERANCE = 8;
	/**
	 * Display text of the six fields in on-screen order, captured before each search so that the
	 * expressions show the numbers as typed rather than as parsed doubles.
	 */
	String [] gStr = new String [NUM_VALUES];
	/**
	 * Display strings in the same order as the number array handed to the evaluators; the
	 * expression builders read them, so they must be permuted together with the numbers before
	 * each evaluation.
	 */
	String gN0;
	String gN1;
	String gN2;
	String gN3;
	String gN4;
	String gN5;
	
	//==============================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires every view to this activity as click listener, restores the last saved values if a
        // file line exists, applies the tolerance mode from the options, and leaves keypad focus
        // on the first number.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        options = new Options(this); // Create new options object
        // Get the relevant views so you can change them from their XML definition
        titleView  = (TextView) findViewById(R.id.TitleView);
        
        MainLayoutView   = (LinearLayout) findViewById(R.id.MainLayoutView);

        bN1 = (TextView) findViewById(R.id.bN1); // bXXX are the views for each button
        bN2 = (TextView) findViewById(R.id.bN2);
        bN3 = (TextView) findViewById(R.id.bN3);
        bN4 = (TextView) findViewById(R.id.bN4);
        bN5 = (TextView) findViewById(R.id.bN5);
        bN6 = (TextView) findViewById(R.id.bN6);
        bTarget = (TextView) findViewById(R.id.bTarget);
        bTolerance = (TextView) findViewById(R.id.bTolerance);
        tToleranceLabel = (TextView) findViewById(R.id.tToleranceLabel);
        
        bGoStop = (Button) findViewById(R.id.bGoStop);
        bHelp = (Button) findViewById(R.id.bHelp);
        bExit = (Button) findViewById(R.id.bExit);
        bMode = (Button) findViewById(R.id.bMode);
        tResult = (TextView) findViewById(R.id.tResult);
        bN1.setOnClickListener(this); // Set listeners 
        bN2.setOnClickListener(this);
        bN3.setOnClickListener(this);
        bN4.setOnClickListener(this);
        bN5.setOnClickListener(this);
        bN6.setOnClickListener(this);
        bTarget.setOnClickListener(this);
        titleView.setOnClickListener(this);
        bTolerance.setOnClickListener(this);

        bGoStop.setOnClickListener(this);
        bHelp.setOnClickListener(this);
        bExit.setOnClickListener(this);
        bMode.setOnClickListener(this);
        tResult.setOnClickListener(this);
        
        // To start with make everything enabled
        tResult.setEnabled(true);
        bGoStop.setEnabled(false);
        bHelp.setEnabled(true);
        bExit.setEnabled(true);
        bMode.setEnabled(true);
        bTolerance.setEnabled(true);
        titleView.setEnabled(true);
        
        // For the big result view
		LayoutResult1 = (LinearLayout) findViewById(R.id.LayoutResult1);
 
		// For the keypad
        LayoutKeyPad   = (TableLayout) findViewById(R.id.LayoutKeyPad);

        // Button keypad
        bKN1    = (Button) findViewById(R.id.bKN1); // bXXX are the views for each button
        bKN2    = (Button) findViewById(R.id.bKN2);
        bKN3    = (Button) findViewById(R.id.bKN3);
        bKN4    = (Button) findViewById(R.id.bKN4);
        bKN5    = (Button) findViewById(R.id.bKN5);
        bKN6    = (Button) findViewById(R.id.bKN6);
        bKN7    = (Button) findViewById(R.id.bKN7);
        bKN8    = (Button) findViewById(R.id.bKN8);
        bKN9    = (Button) findViewById(R.id.bKN9);
        bKN0    = (Button) findViewById(R.id.bKN0);
        bKDot   = (Button) findViewById(R.id.bKDot);
        bKClr   = (Button) findViewById(R.id.bKClr);
        bKBsp   = (Button) findViewById(R.id.bKBsp);
        bKKeyPad   = (Button) findViewById(R.id.bKKeyPad);
        
        bKN1.setOnClickListener(this); // Set listeners 
        bKN2.setOnClickListener(this); // Set listeners 
        bKN3.setOnClickListener(this); // Set listeners 
        bKN4.setOnClickListener(this); // Set listeners 
        bKN5.setOnClickListener(this); // Set listeners 
        bKN6.setOnClickListener(this); // Set listeners 
        bKN7.setOnClickListener(this); // Set listeners 
        bKN8.setOnClickListener(this); // Set listeners 
        bKN9.setOnClickListener(this); // Set listeners 
        bKN0.setOnClickListener(this); // Set listeners 
        bKDot.setOnClickListener(this); // Set listeners 
        bKClr.setOnClickListener(this); // Set listeners 
        bKBsp.setOnClickListener(this); // Set listeners 
        bKKeyPad.setOnClickListener(this); // Set listeners
        
        bKN1.setEnabled(true); // To start with make everything enabled
        bKN2.setEnabled(true); 
        bKN3.setEnabled(true); 
        bKN4.setEnabled(true); 
        bKN5.setEnabled(true); 
        bKN6.setEnabled(true); 
        bKN7.setEnabled(true); 
        bKN8.setEnabled(true); 
        bKN9.setEnabled(true); 
        bKN0.setEnabled(true); 
        bKDot.setEnabled(true); 
        bKClr.setEnabled(true); 
        bKBsp.setEnabled(true); 
        bKKeyPad.setEnabled(true);
        bKKeyPad.setText("Show Answer");
        
        // Set starting conditions
        n0[0] = 0.0;
        n0[1] = 0.0;
        n0[2] = 0.0;
        n0[3] = 0.0;
        n0[4] = 0.0;
        n0[5] = 0.0;
        // These zero defaults remain only when no saved line is found below.
        gTarget = 0.0;

        // Set colour
        
        MainLayoutView.setBackgroundColor(Color.argb(50, 200, 200, 200)); // alpha, r, g, b
        tResult.setTextColor(Color.WHITE);

        bHelp.setTextColor( Color.BLUE);
        bExit.setTextColor( Color.BLACK);
        
        // Read stored values: six numbers, target and tolerance separated by commas
        String sSavedNumbers;
        // An empty string means no saved line, and the fields keep their layout text. A saved line
        // such as "5.0,50.0,3.0,10.0,3.0,2.0,281.0,0.05" fills n0 with 5, 50, 3, 10, 3, 2, sets
        // the target to 281 and the tolerance to 0.05.
        sSavedNumbers = readNumbersFromLogFile();
        if (!sSavedNumbers.equals("")) {
        		int iComma = 0;
        		// iComma always points at the comma ending the previous field, and each pass reads
        		// from just after it to the next comma. The eighth field runs to the end of the
        		// line, because no comma follows it. The line must have at least seven commas for
        		// indexOf to find every one.
        		for (int i = 0; i < (NUM_VALUES + 2); i++) {
        			// The first field has no comma before it, so it is cut from index 0 up to the
        			// first comma.
        			if (i==0) {
        				iComma = sSavedNumbers.indexOf(",", 0);
            			String sSubString = sSavedNumbers.substring(0, iComma);
        	        	n0[0] = Double.parseDouble(sSubString);
         			} else if (i == 7) {
         				// Field 7, the tolerance, is everything after the seventh comma up to the
         				// end of the line.
         				String sSubString = sSavedNumbers.substring(iComma + 1, sSavedNumbers.length());
        	        	gTolerance= Double.parseDouble(sSubString);
        			} else {
        				int iPreviousComma = iComma;
                		iComma = sSavedNumbers.indexOf(",",iPreviousComma+1);
            			String sSubString = sSavedNumbers.substring(iPreviousComma+1, iComma);
            			// Field 6 is the target; fields 1 to 5 fill the rest of n0 in order.
            			if (i == 6){
            				gTarget = Double.parseDouble(sSubString); 
            			} else {
            	        	n0[i] = Double.parseDouble(sSubString);
            			}
        			}
        		}
        		Log.d("SBS1", "on create saved numbers "+ 
        				n0[0] +", "+
        				n0[1] +", "+
        				n0[2] +", "+
        				n0[3] +", "+
        				n0[4] +", "+
        				n0[5] +
        				", target " + gTarget + ", gTolerance " + gTolerance);
        		// Double.toString gives texts such as "5.0", and roundNumbers then cuts the ".0"
        		// so that whole numbers show as "5".
        		bN1.setText(Double.toString(n0[0]));
        		bN2.setText(Double.toString(n0[1]));
        		bN3.setText(Double.toString(n0[2]));
        		bN4.setText(Double.toString(n0[3]));
        		bN5.setText(Double.toString(n0[4]));
        		bN6.setText(Double.toString(n0[5]));
        		bTarget.setText(Double.toString(gTarget));
        		bTolerance.setText(Double.toString(gTolerance));
        		roundNumbers();
        		// Also load into the display array
    			gStr[0] = bN1.getText().toString();
    			gStr[1] = bN2.getText().toString();
    			gStr[2] = bN3.getText().toString();
    			gStr[3] = bN4.getText().toString();
    			gStr[4] = bN5.getText().toString();
    			gStr[5] = bN6.getText().toString();
        } 
        // Initialise options
        options.readPreferences(this);
        gToleranceNumber = options.bToleranceNumber; // If the user was changing it
                                                    // out of the options
        if (options.bToleranceNumber) {
        	// An empty label means the tolerance is an absolute amount; "%" means a percentage of
        	// the target, which matches the two limit formulas in the evaluators.
        	tToleranceLabel.setText("");
        } else {
        	tToleranceLabel.setText("%");
        }
        bGoStop.setEnabled(true);
        // Leaves the screen in the same state a click on the first number would: that field has
        // focus, is yellow, and the keypad is shown.
        gFocus = NUMBER1;
        highlightMyNumber(NUMBER1);
        makeKeyPadVisible(true);
        
    }
	
    //================================================
    public void roundNumbers() {
    	// Truncate all the doubles .0 string values
    	// since they are by default shown as double
    	//
    	int start1;
    	int end1;
    	String subStr1;

        // Each field is handled the same way: if its last two characters are ".0" they are
        // dropped, so "281.0" becomes "281" while "2.05" and "0.5" stay as they are. It runs only
        // after Double.toString has filled every field, so each text is at least three characters,
        // as in "0.0".
        start1 = bN1.getText().toString().length() - 2;
		end1 = bN1.getText().toString().length();
		
		if (bN1.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN1.getText().toString().length() - 2;
			subStr1 = bN1.getText().toString().substring(0,end1);
			bN1.setText(subStr1);
		}

        start1 = bN2.getText().toString().length() - 2;
		end1 = bN2.getText().toString().length();
		if (bN2.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN2.getText().toString().length() - 2;
			subStr1 = bN2.getText().toString().substring(0,end1);
			bN2.setText(subStr1);
		}

		start1 = bN3.getText().toString().length() - 2;
		end1 = bN3.getText().toString().length();
		if (bN3.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN3.getText().toString().length() - 2;
			subStr1 = bN3.getText().toString().substring(0,end1);
			bN3.setText(subStr1);
		}

		start1 = bN4.getText().toString().length() - 2;
		end1 = bN4.getText().toString().length();
		if (bN4.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN4.getText().toString().length() - 2;
			subStr1 = bN4.getText().toString().substring(0,end1);
			bN4.setText(subStr1);
		}

		start1 = bN5.getText().toString().length() - 2;
		end1 = bN5.getText().toString().length();
		if (bN5.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN5.getText().toString().length() - 2;
			subStr1 = bN5.getText().toString().substring(0,end1);
			bN5.setText(subStr1);
		}

		start1 = bN6.getText().toString().length() - 2;
		end1 = bN6.getText().toString().length();
		if (bN6.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bN6.getText().toString().length() - 2;
			subStr1 = bN6.getText().toString().substring(0,end1);
			bN6.setText(subStr1);
		}
		start1 = bTarget.getText().toString().length() - 2;
		end1 = bTarget.getText().toString().length();
		if (bTarget.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bTarget.getText().toString().length() - 2;
			subStr1 = bTarget.getText().toString().substring(0,end1);
			bTarget.setText(subStr1);
		}
		start1 = bTolerance.getText().toString().length() - 2;
		end1 = bTolerance.getText().toString().length();
		if (bTolerance.getText().toString().substring(start1, end1).equals(".0")) {
			end1 = bTolerance.getText().toString().length() - 2;
			subStr1 = bTolerance.getText().toString().substring(0,end1);
			bTolerance.setText(subStr1);
		}
    }
	//======================
    public void makeKeyPadVisible(boolean makeVisible) {

    	// Shows either the keypad or the result text and sets the other to GONE so it takes no
    	// space. Hiding the keypad also re-arms tResult and refreshes it with the current answer
    	// text through displayGResultString(1).
    	if (makeVisible) {
			LayoutKeyPad.setVisibility(View.VISIBLE);
			tResult.setVisibility(View.GONE); // Remove it all together
		} else {
			LayoutKeyPad.setVisibility(View.GONE);
			tResult.setVisibility(View.VISIBLE);
			tResult.setOnClickListener(this);
			tResult.setEnabled(true);
			displayGResultString(1);
		}
    }
	//=============================================================================
    public void highlightMyNumber(int focusNumber) {
    	
    	// The focused field turns yellow and the other seven light grey, which also clears the red
    	// that dismissDialog puts on the tolerance. An id outside 1 to 8 leaves the colours
    	// unchanged. The keypad is shown in every case so the focused field can be edited.
    	if (focusNumber == NUMBER1) {
			bN1.setTextColor(Color.YELLOW);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER2) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.YELLOW);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY); 
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER3) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.YELLOW);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER4) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.YELLOW);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER5) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.YELLOW);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER6) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.YELLOW);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER_TARGET) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.YELLOW);
            bTolerance.setTextColor(Color.LTGRAY);
		} else if (focusNumber == NUMBER_TOLERANCE) {
			bN1.setTextColor(Color.LTGRAY);
            bN2.setTextColor(Color.LTGRAY);
            bN3.setTextColor(Color.LTGRAY);
            bN4.setTextColor(Color.LTGRAY);
            bN5.setTextColor(Color.LTGRAY);
            bN6.setTextColor(Color.LTGRAY);
            bTarget.setTextColor(Color.LTGRAY);
            bTolerance.setTextColor(Color.YELLOW);
		} 
    	makeKeyPadVisible(true);
    }
    //=============================================================================
    public void DisplayHelpDialog(int id) {
    	        
    	// Builds a fresh AlertDialog on each call, keeps it in dHelp and shows it at once; the OK
    	// button only closes it.
    	dHelp =  new AlertDialog.Builder(this).create();
    	
		String basicHelp1 = gHelpStringStart + gHelpStrEnd;
	    
    	dHelp.setTitle(Html.fromHtml("<h1><center>Help for the Letters and Numbers game</center></h1>"));
    	dHelp.setMessage(Html.fromHtml(basicHelp1));

    	dHelp.setButton("OK",	new DialogInterface.OnClickListener() {
    										public void onClick(DialogInterface dialog, int which) {  return; }});
    	dHelp.show();
   	  
    	return;
    } // end DisplayHelpDialog
    //=============================================================================
    public void DisplayHelpResultDialog(int id) {
    	        
    	// Same help text with an extra sentence about the result area; opened when tResult is
    	// clicked.
    	dHelp =  new AlertDialog.Builder(this).create();
    	
		String basicHelp1 = gHelpStringStart + 
				"<br><br><br>The place you just clicked is where the calculated formula is displayed" +
				gHelpStrEnd;
	    
    	dHelp.setTitle(Html.fromHtml("<h1><center>Help for the Letters and Numbers game</center></h1>"));
    	dHelp.setMessage(Html.fromHtml(basicHelp1));

    	dHelp.setButton("OK",	new DialogInterface.OnClickListener() {
    										public void onClick(DialogInterface dialog, int which) {  return; }});
    	dHelp.show();
   	  
    	return;
    } // end DisplayHelpResultDialog
   //=============================================================================
    public void DisplayHelpTitleViewDialog(int id) {
    	        
    	// Same help text with an extra sentence about the title area; opened when titleView is
    	// clicked.
    	dHelp =  new AlertDialog.Builder(this).create();
    	
		String basicHelp1 = gHelpStringStart + 
				"<br><br><br>The place you just clicked is where the calculated value is displayed" +  
				gHelpStrEnd;
	    
    	dHelp.setTitle(Html.fromHtml("<h1><center>Help for the Letters and Numbers game</center></h1>"));
    	dHelp.setMessage(Html.fromHtml(basicHelp1));

    	dHelp.setButton("OK",	new DialogInterface.OnClickListener() {
    										public void onClick(DialogInterface dialog, int which) {  return; }});
    	dHelp.show();
   	  
    	return;
    } // end DisplayHelpTitleViewDialog
    //=============================================================================
     public void DisplayModeDialog(int id) {
     	        
     	// Information dialog about the numbers and words modes, built the same way as the help
     	// dialogs.
     	dHelp =  new AlertDialog.Builder(this).create();
     	
 		String basicHelp1 = "<b>This version solves the Numbers part of the SBS TV programme game<br><br><br>"+
 			"Stay tuned for next version.....it will also sove the letters into words";
 	    
     	dHelp.setTitle(Html.fromHtml("<h1><center>You pressed the Numbers/Words button</center></h1>"));
     	dHelp.setMessage(Html.fromHtml(basicHelp1));

     	dHelp.setButton("OK",	new DialogInterface.OnClickListener() {
     										public void onClick(DialogInterface dialog, int which) {  return; }});
     	dHelp.show();
    	  
     	return;
     } // end DisplayModeDialog
 	//===========================================
 	protected void onPause() {
 	    // onDestroy is not guaranteed to run before the process ends, so the entries are also
 	    // saved on every pause.
 	    super.onPause();
 	    
 	    saveNumbers();
 	}
 	//===========================================
	protected void onDestroy() {
	    // Writes the same single line again; the file is recreated, so repeated saves do not pile
	    // up lines.
	    super.onDestroy();

	    saveNumbers();
	}
	//===========================================
 	protected void saveNumbers() {
 	// The last numbers are saved into a log file as one comma separated line
 	//
 		loadScreenValuesIntoNumberArray();
 		// loadScreenValuesIntoNumberArray runs first, so the line reflects the screen rather than
 		// the last search. Fields 5, 50, 3, 10, 3, 2, 281 and 0.05 give
 		// "5.0,50.0,3.0,10.0,3.0,2.0,281.0,0.05", the eight-field form that onCreate parses back.
 		String sToSave = n0[0] + "," +
 			n0[1] + "," +
 			n0[2] + "," +
 			n0[3] + "," +
 			n0[4] + "," +
 			n0[5] + "," +
 			gTarget + "," +
 			gTolerance;
 		Log.d("SBS1", "saveNumbers sToSave "+ sToSave);
 		saveNumbersToLogFile(sToSave);
 	}
	//===========================================
	@Override
	public void onResume() {
		// Runs on return from the preferences screen and from Words1Activity, so the tolerance
		// mode and its label follow the stored preferences.
		super.onResume();

		options.readPreferences(this); // Update options in case they were changed
		// since you came here the last time
		gToleranceNumber = options.bToleranceNumber; // If the user was changing it is
		// out of the options
		if (options.bToleranceNumber) {
			tToleranceLabel.setText("");
		} else {
			tToleranceLabel.setText("%");
		}
		Log.d("SBS1", "onResume options.bPrefsAllCombinations "
				+ options.bPrefsAllCombinations + ", options.bBasicLevelGame "
				+ options.bBasicLevelGame + ", options.bToleranceNumbers"
				+ options.bToleranceNumber + ", options.bCalculationsInteger "
				+ options.bCalculationsInteger + ", numbers " + n0[0] + ", "
				+ n0[1] + ", " + n0[2] + ", " + n0[3] + ", " + n0[4] + ", "
				+ n0[5] + ", " + gTarget + ", " + gTolerance);

	}

    //==========================================================
    // Menu related routines
		@Override
		public boolean	onCreateOptionsMenu(Menu menu) {
			// Inflates the menu that holds the preferences item; returning true lets the menu
			// appear.
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.layout.preferencesmenu, menu);
			return true;
		}
		//===========================================
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			// The preferences item starts PreferencesActivity; the options are read right away and
			// again in onResume when this activity comes back. Every item returns true.
			if (item.getItemId() == R.id.preferences) {
				Intent intent = new Intent().setClass(this, PreferencesActivity.class);
				startActivityForResult(intent, 0);
			}
			options.readPreferences(this); // Update options in case they were changed
			// since you came here the last time
			gToleranceNumber = options.bToleranceNumber; // If the user was changing it
			// out of the options
			if (options.bToleranceNumber) {
				tToleranceLabel.setText("");
			} else {
				tToleranceLabel.setText("%");
			}
			return true;
		}
		//=========================================================
		@Override
		public void onActivityResult(int reqCode, int resCode, Intent data) {
			super.onActivityResult(reqCode, resCode, data);
		}

	//============================================================================
	@Override
	public void onClick(View v) {
		// One listener serves every view: preferences are read first, then the clicked view is
		// matched by identity against each field in turn, and only the first branch that matches
		// runs.
		options.readPreferences(this);
		Log.d("SBS1", "onClick key pressed"+v);


		if (v == bExit) {
			Log.d("SBS1", "onClick finish()");
			finish();
		} else if (v == bGoStop) {
			Log.d("SBS1", "bGostop pressed");
			// showDialog runs onCreateDialog the first time and onPrepareDialog every time, and
			// onPrepareDialog starts the progress thread before the AsyncTask is started here;
			// stopMyDialog and onPostExecute rely on that thread existing.
			makeKeyPadVisible(false); // Remove the keypad
			gNumAnswersFound = 0;
			showDialog(PROGRESS_DIALOG); //Display popup
			// Run the actual calculations in the background
			new myAsyncCalcTask().execute();
		} else if (v == bHelp) {

				DisplayHelpDialog(HELP_DIALOG_ID);

		}else if (v == bTarget) {
			// Make this the target number
			gFocus = NUMBER_TARGET;
			highlightMyNumber(NUMBER_TARGET);
			// Target focus also swaps the go button caption for a longer prompt in smaller text;
			// dismissDialog sets it back after a search.
			bGoStop.setTextSize(15);
			bGoStop.setText("Change your numbers or start finding a solution");
		} else if (v == tResult) {
			DisplayHelpResultDialog(HELP_DIALOG_ID);
		} else if (v == titleView) {
			bHelp.setEnabled(false);
			DisplayHelpTitleViewDialog(HELP_DIALOG_ID);
			bHelp.setEnabled(true);
		} else if (v == bMode) { // Invoke the words activity
			// Starts Words1Activity with a plain intent; no result is read back.
			Intent i = new Intent(this, Words1Activity.class);
			  startActivity(i);
			} 
		else if (v == bN1) {
			Log.d("SBS1", "onClick bN1 pressed");
			// Each number field stores its id in gFocus, so later keypad presses edit that field,
			// and highlightMyNumber marks it.
			gFocus = NUMBER1;
			highlightMyNumber(NUMBER1);
		} else if (v == bN2) {
			Log.d("SBS1", "onClick bN2 pressed");
			gFocus = NUMBER2;
			highlightMyNumber(NUMBER2);
		} else if (v == bN3) {
			Log.d("SBS1", "onClick bN3 pressed");
			gFocus = NUMBER3;
			highlightMyNumber(NUMBER3);
		} else if (v == bN4) {
			Log.d("SBS1", "onClick bN4 pressed");
			gFocus = NUMBER4;
			highlightMyNumber(NUMBER4);
		} else if (v == bN5) {
			Log.d("SBS1", "onClick bN5 pressed");
			gFocus = NUMBER5;
			highlightMyNumber(NUMBER5);
		} else if (v == bN6) {
			Log.d("SBS1", "onClick bN6 pressed");
			gFocus = NUMBER6;
			highlightMyNumber(NUMBER6);
		} else if (v == bTolerance) {
			Log.d("SBS1", "onClick bTolerance pressed");
			gFocus = NUMBER_TOLERANCE;
			highlightMyNumber(NUMBER_TOLERANCE);
		} else if (v == bStop) {
			bStop.setEnabled(false); // bStop used in click listener in onCreateDialog
			Log.d("SBS1", "onClick progress dialog aborted");
			// stopMyDialog sets the finish reason and stop flag and wakes the progress thread,
			// whose next message closes the dialog through the handler.
			stopMyDialog();
		} else if (v == bKN1) {
			// Keypad keys pass their label to enterNum, which edits whichever field gFocus names.
			enterNum("1");
		} 
			else if (v == bKN2) {
				enterNum("2");
			} else if (v == bKN3) {
			enterNum("3");
		}
			else if (v == bKN4) {
				enterNum("4");
			} else if (v == bKN5) {
			enterNum("5");
		}
			else if (v == bKN6) {
				enterNum("6");
			} else if (v == bKN7) {
			enterNum("7");
		}
			else if (v == bKN8) {
				enterNum("8");
			} else if (v == bKN9) {
			enterNum("9");
		}
			else if (v == bKN0) {
				enterNum("0");
			}  else if (v == bKBsp) {
					enterNum("Bsp");
			}  else if (v == bKDot) {
					enterNum(".");
			}  else if (v == bKClr) {
					enterNum("Clr");
			}  else if (v == bKKeyPad) {
					if (gKeyPadVisible) {
						makeKeyPadVisible(false);
					} else {
						makeKeyPadVisible(true);
					}
			}
	} // end of public void onClick (View v) {
	//======================================================================================================
	public int calculateFirstAnswer(double n0[],
			boolean bPrefsAllCombinations,
			boolean bPrefsBasic, boolean bToleranceNumber, boolean bCalculationsInteger) {

		// Working copy handed to the evaluator; in all-orderings mode it is refilled for every
		// ordering while n0 stays in input order.
		double n1[] = { n0[0], n0[1], n0[2], n0[3], n0[4], n0[5] };
		String sExpressionFound = "None found";
		int iNumAnswersFound = 0;
		// Keep the numbers as displayed, for building the expression strings
		gStr[0] = bN1.getText().toString();
		gStr[1] = bN2.getText().toString();
		gStr[2] = bN3.getText().toString();
		gStr[3] = bN4.getText().toString();
		gStr[4] = bN5.getText().toString();
		gStr[5] = bN6.getText().toString();
		// gProgress starts at 1 so the polling thread sees movement at once. The closest miss
		// starts at the target's own value: with target 281, a miss of 270 has difference 11 and
		// becomes the first best.
		gProgress = 1;
		gSmallestDifferenceSoFar = gTarget; // Initialise to the maximum
		// All-orderings mode runs six loops over 0..5, that is 6^6 = 46656 index tuples, of which
		// the distinct-index test keeps 6! = 720 orderings; this is why 720 stands for 100 percent
		// elsewhere.
		if (bPrefsAllCombinations) {
			gDialogFinishReason = PROGRESS_DIALOG_ALL_COMBINATIONS;
			for (int i = 0; i < NUM_VALUES; i++) {
				for (int j = 0; j < NUM_VALUES; j++) {
					for (int k = 0; k < NUM_VALUES; k++) {
						for (int l = 0; l < NUM_VALUES; l++) {
							for (int m = 0; m < NUM_VALUES; m++) {
								for (int n = 0; n < NUM_VALUES; n++) {
									if (i != j && i != k && i != l && i != m
											&& i != n && j != k && j != l
											&& j != m && j != n && k != l
											&& k != m && k != n && l != m
											&& l != n && m != n) {

										// The numbers and their display strings are permuted with
										// the same indices, so the expression text built from
										// gN0..gN5 matches the values that were evaluated.
										n1[0] = n0[i];
										n1[1] = n0[j];
										n1[2] = n0[k];
										n1[3] = n0[l];
										n1[4] = n0[m];
										n1[5] = n0[n];

										gN0 = gStr[i]; // Swap all the numbers for
														// display progress to
														// user
										gN1 = gStr[j];
										gN2 = gStr[k];
										gN3 = gStr[l];
										gN4 = gStr[m];
										gN5 = gStr[n];
										// For the ordering 5, 50, 3, 10, 3, 2 this gives "5 50 3"
										// on one line and "10 3 2" on the next, as shown in the
										// dialog.
										gProgressString = gN0 + " " + gN1 + " "
												+ gN2 + "\n" + gN3
												+ " " + gN4 + " " + gN5;
										// An empty string means no operator set and bracket shape
										// hit the target for this ordering, or that the search was
										// stopped.
										sExpressionFound = FindFirstExpression(
												n1, // The array of numbers is
														// passed
												bPrefsBasic, bToleranceNumber, bCalculationsInteger);
										// Only a miss increments gProgress. On a match or a stop,
										// every loop index is set to NUM_VALUES, which makes all six
										// loop conditions false at once.
										if (sExpressionFound.equals("")
												&& !gStopCalcs) {
											gProgress = gProgress + 1;
										} else {
											// Stop searching since found expression or stopped
											k = NUM_VALUES;
											j = NUM_VALUES;
											i = NUM_VALUES;
											n = NUM_VALUES; // Set value of n to exit the loop
											m = NUM_VALUES; // same as above
											l = NUM_VALUES; // Same as above
										}
									} // End of test for i != .....
								} // End of for n loop
							} // End of for m loop
						} // End of for l loop
					} // End of for k loop
				} // End of for j loop
			} // End of for i loop
		} else {
			// Original mode evaluates only the on-screen order, so gProgress stays at 1 until the
			// end and the bar reads 0 percent until it jumps to 100.
			gDialogFinishReason = PROGRESS_DIALOG_ORIGINAL_COMBINATIONS;
			gN0 = gStr[0]; // Swap all the numbers for display progress to user
			gN1 = gStr[1];
			gN2 = gStr[2];
			gN3 = gStr[3];
			gN4 = gStr[4];
			gN5 = gStr[5];
			sExpressionFound = FindFirstExpression(n0, // All numbers are passed
					bPrefsBasic, bToleranceNumber, bCalculationsInteger);
			Log.d("SBS1", "calculateFirstAnswer original combinations gProgress"
					+ gProgress + ", sExpressionFound " + sExpressionFound);

		}
		// Only a non-empty expression counts as one answer and becomes the displayed text; after a
		// stop the last result is empty, so the count stays 0.
		if (!sExpressionFound.equals("")) {
			iNumAnswersFound = 1;
			gResultString = sExpressionFound;
		}
		// Setting 720 makes the polling thread report 100 percent, which closes the dialog through
		// the handler.
		gProgress = 720;
		return iNumAnswersFound;
	}

	//=================================================
	public String FindFirstExpression(double n1[], boolean bPrefsBasic, boolean bToleranceNumber, boolean bCalculationsInteger) {
	// Try every operator combination on the numbers in the given order and return the first answer

		String[] br = new String[10];

		br[0] = "  "; // No bracket
		br[1] = " ("; // 1 char for left bracket when needed
		br[2] = "(("; // 2 char for leftleft bracket when needed
		br[3] = "((("; // 3 char for left3 bracket when needed
		br[4] = ")"; // 1 char for right bracket when needed
		br[5] = "))"; // 2 char for rightright bracket when needed
		br[6] = ")))"; // 3 char for right3 bracket when needed

		// op1 is the sign of the first number and op2 to op6 the operators between neighbours; op1
		// only ever takes "+" or "-".
		String op1 = "";
		String op2 = "";
		String op3 = "";
		String op4 = "";
		String op5 = "";
		String op6 = "";

		String sAnswer = "";

		int iNumOperators;
		// The basic level keeps codes 0 to 3 (+ - * /); otherwise "^" (power) and "&" (root) are
		// added. That gives 2 * 4^5 = 2048 operator sets per ordering at the basic level and 2 *
		// 6^5 = 15552 otherwise.
		if (bPrefsBasic) {
			iNumOperators = 4;
		} else {
			iNumOperators = NUM_OPS;
		}
		// op1 is the outer loop and op6 the innermost, and each loop tries "+" first, so the first
		// match in this order is the one returned and displayed.
		for (int a = 0; a < 2; a++) {
			if (a == 0) {
				op1 = "+";
			} else if (a == 1) {
				op1 = "-";
			}
			for (int b = 0; b < iNumOperators; b++) {
				if (b == 0) {
					op2 = "+";
				} else if (b == 1) {
					op2 = "-";
				} else if (b == 2) {
					op2 = "*";
				} else if (b == 3) {
					op2 = "/";
				} else if (b == 4) {
					op2 = "^";
				} else if (b == 5) {
					op2 = "&";
				}
				for (int c = 0; c < iNumOperators; c++) {
					if (c == 0) {
						op3 = "+";
					} else if (c == 1) {
						op3 = "-";
					} else if (c == 2) {
						op3 = "*";
					} else if (c == 3) {
						op3 = "/";
					} else if (c == 4) {
						op3 = "^";
					} else if (c == 5) {
						op3 = "&";
					}
					for (int d = 0; d < iNumOperators; d++) {
						if (d == 0) {
							op4 = "+";
						} else if (d == 1) {
							op4 = "-";
						} else if (d == 2) {
							op4 = "*";
						} else if (d == 3) {
							op4 = "/";
						} else if (d == 4) {
							op4 = "^";
						} else if (d == 5) {
							op4 = "&";
						}
						for (int e = 0; e < iNumOperators; e++) {
							if (e == 0) {
								op5 = "+";
							} else if (e == 1) {
								op5 = "-";
							} else if (e == 2) {
								op5 = "*";
							} else if (e == 3) {
								op5 = "/";
							} else if (e == 4) {
								op5 = "^";
							} else if (e == 5) {
								op5 = "&";
							}
							for (int f = 0; f < iNumOperators; f++) {
								if (f == 0) {
									op6 = "+";
								} else if (f == 1) {
									op6 = "-";
								} else if (f == 2) {
									op6 = "*";
								} else if (f == 3) {
									op6 = "/";
								} else if (f == 4) {
									op6 = "^";
								}else if (f == 5) {
									op6 = "&";
								}
								// Whole-number mode uses EvaluateInteger, which skips any shape
								// with a fractional partial result; decimal mode accepts any value
								// within the limits.
								if (bCalculationsInteger) {
									sAnswer = EvaluateInteger(op1, op2, op3, op4, op5, op6, n1, bToleranceNumber);
								} else {
									sAnswer = EvaluateDecimal(op1, op2, op3, op4, op5, op6, n1, bToleranceNumber);
								}
								// A stop request ends the search at the current operator set;
								// sAnswer is then whatever the last evaluation returned.
								if (!sAnswer.equals("") || gStopCalcs) {
									return sAnswer; // finish off with an answer or when stopped
								}
							}
						}
					}
				}
			}
		}
		// Reached only when the loops finish, which means the last evaluation returned "", so ""
		// is returned.
		return sAnswer;
	}

	


	//======================================================
	public String EvaluateDecimal(String op1, String op2, String op3, String op4, String op5, String op6,
			double n1[], boolean bToleranceNumber) {
	// Try each bracketing of the numbers with the given operators and return the
	// first expression within the tolerance, or "" if none is

		String sReturnAnswer = "";
		double dTemp1, la_br_c, a_lb_cr, lb_cr_d, b_lc_dr, lc_dr_e, c_ld_er,
		d_le_fr, ld_er_f;
		// Pair results: a_b is n1[0] op2 n1[1] with op1's sign applied to n1[0], b_c is n1[1] op3
		// n1[2], and so on up to e_f = n1[4] op6 n1[5]. The three-number values join a pair with
		// one neighbour, for example la_br_c = (a_b) op3 n1[2] and a_lb_cr = n1[0] op2 (b_c), and
		// each shape below is built from these.
		double a_b, b_c, c_d, d_e, e_f;
		String op1ForDisplay = op1;

		// A leading "+" is left out of the display so the expression starts with the first number;
		// a leading "-" is kept, as in "-5".
		if (op1.equals("+")) {
			op1ForDisplay = "";
		}
		// The clamped tolerance and target are written back to the shared fields, so later
		// evaluations and the progress handler use the clamped values.
		if (gTolerance <= 0) {
			gTolerance = 0.01; // Must have some tolerance !!!
	    } else if (gTolerance > 100) {
			gTolerance = 99;
		}
		if (gTarget <= 0)
			gTarget = 0.01;
		double upperLimit = 0;
		double lowerLimit = 0;
		// Absolute tolerance: target 281 and tolerance 0.05 give limits of 280.94999 to 281.05001.
		// Percentage: the same numbers give 281 * 1.0005 = 281.1405 and 281 * 0.9995 = 280.8595,
		// each widened by 0.00001.
		if (bToleranceNumber) {
			upperLimit = gTarget + gTolerance + 0.00001; // Add a bit more in case of rounding errors!
			lowerLimit = gTarget - gTolerance - 0.00001; // Add a bit more in case of rounding errors!
		} else {
			upperLimit = gTarget * (1 + (gTolerance / 100)) + 0.00001; // Add a bit more in case of rounding errors!
			lowerLimit = gTarget * (1 - (gTolerance / 100)) - 0.00001; // Add a bit more in case of rounding errors!
		}
		// Work out the bits in the brackets

		a_b = dDoubleDouble(op1, n1[0], op2, n1[1]);
		// Only the first pair carries op1's sign; every other call passes "+", so its first value
		// is used unchanged.
		b_c = dDoubleDouble("+", n1[1], op3, n1[2]);
		c_d = dDoubleDouble("+", n1[2], op4, n1[3]);
		d_e = dDoubleDouble("+", n1[3], op5, n1[4]);
		e_f = dDoubleDouble("+", n1[4], op6, n1[5]);

		la_br_c = dDoubleDouble("+", a_b, op3, n1[2]);
		a_lb_cr = dDoubleDouble("+", n1[0], op2, b_c);
		d_le_fr = dDoubleDouble("+", n1[3], op5, e_f);
		ld_er_f = dDoubleDouble("+", d_e, op6, n1[5]);
		lb_cr_d = dDoubleDouble("+",b_c,op4,n1[3]);
		b_lc_dr = dDoubleDouble("+", n1[1],op3, c_d);
		c_ld_er = dDoubleDouble("+", n1[2], op4, d_e);
		lc_dr_e = dDoubleDouble("+", c_d, op5, n1[4]);

		// The shapes are tried in a fixed order and the first one within the limits is returned.
		// For example, with numbers 5, 50, 3, 10, 3, 2 and operators +, +, *, +, +, *, this first
		// shape gives ((5+50)*(3+10))+(3*2) = 715 + 6 = 721.
		dTemp1 = dDoubleDouble("+", a_b, op3, c_d);
		gResult = dDoubleDouble("+", dTemp1, op5, e_f);
		if (gResult <= upperLimit && gResult >= lowerLimit) {
			sReturnAnswer = "((" + op1ForDisplay + gN0 + op2 + gN1 + ")" + op3
					+ "(" + gN2 + op4 + gN3 + "))" + op5
					+ "(" + gN4 + op6 + gN5 + ")";
			Log.d("SBS1", "Evaluate sReturnAnswer 1a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
		} else {
			// The text for a miss is built only when it is the new closest, so gBestAnswerSoFar
			// describes the expression whose value is gClosestResultSoFar.
			if (updategSmallestDifferenceSoFar("1a")) {
				gBestAnswerSoFar.setLength(0);
				gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
				.append(op2).append(gN1).append(")").append(op3).append("(")
				.append(gN2).append(op4).append(gN3).append("))").append(op5)
				.append("(").append(gN4).append(op6).append(gN5).append(")");
			}
			// Same pairs grouped the other way: (a b) op3 ((c d) op5 (e f)).
			dTemp1 = dDoubleDouble("+", c_d, op5, e_f);
			gResult = dDoubleDouble("+", a_b, op3, dTemp1);
			if (gResult <= upperLimit && gResult >= lowerLimit) {
				sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
						+ op3 + "((" + gN2 + op4 + gN3 + ")" + op5
						+ "("
						+ gN4 + op6 + gN5 + "))";
				Log.d("SBS1", "Evaluate sReturnAnswer 1b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
			} else {
				if (updategSmallestDifferenceSoFar("1b")) {
					gBestAnswerSoFar.setLength(0);
					gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
					.append(op2).append(gN1).append(")").append(op3).append("((")
					.append(gN2).append(op4).append(gN3).append(")").append(op5)
					.append("(").append(gN4).append(op6).append(gN5).append("))");
				}
				// The next shapes keep (a b) on the left of op3 and vary the bracketing of the
				// last four numbers on the right.
				dTemp1 = dDoubleDouble("+", c_ld_er, op6, n1[5]);
				gResult = dDoubleDouble("+", a_b, op3, dTemp1);
				if (gResult <= upperLimit && gResult >= lowerLimit) {
					sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
							+ op3 + "((" + gN2 + op4 
							+ "(" + gN3 + op5 + gN4 +"))" + op6 + gN5 + ")";
					Log.d("SBS1", "Evaluate sReturnAnswer 2a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit + ", d_e " + d_e + ", c_ld_er " + c_ld_er + ", dTemp1 " + dTemp1);
				} else {
					if (updategSmallestDifferenceSoFar("2a")) {
						gBestAnswerSoFar.setLength(0);
						gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
						.append(op2).append(gN1).append(")").append(op3).append("((")
						.append(gN2).append(op4).append("(")
						.append(gN3).append(op5).append(gN4)
						.append("))")
						.append(op6).append(gN5).append(")");
					}
					dTemp1 = dDoubleDouble("+", n1[2], op4, ld_er_f);
					gResult = dDoubleDouble("+", a_b, op3, dTemp1);
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1
								+ ")" + op3 + "(" + gN2 + op4 + "("
								+ "(" + gN3 + op5 + gN4 + ")" 
								+ op6 + gN5 + "))";
						Log.d("SBS1", "Evaluate sReturnAnswer 2b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
					} else {
						if (updategSmallestDifferenceSoFar("2b")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("(")
							.append(gN2).append(op4).append("((")
							.append(gN3).append(op5).append(gN4).append(")").append(op6).append(gN5)
							.append("))");
						}
						dTemp1 = dDoubleDouble("+", n1[2], op4, d_le_fr);
						gResult = dDoubleDouble("+", a_b, op3, dTemp1);
						if (gResult <= upperLimit && gResult >= lowerLimit) {
							sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1
									+ ")" + op3 + "(" + gN2 + op4 + "("
									+ gN3 + op5 + "("+ gN4
									+ op6 + gN5 + ")))";
							Log.d("SBS1", "Evaluate sReturnAnswer 3a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						} else {
							if (updategSmallestDifferenceSoFar("3a")) {
								gBestAnswerSoFar.setLength(0);
								gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
								.append(op2).append(gN1).append(")").append(op3).append("(")
								.append(gN2).append(op4).append("(")
								.append(gN3).append(op5).append("(").append(gN4).append(op6)
								.append(gN5).append(")))");
							}
							dTemp1 = dDoubleDouble("+", lc_dr_e, op6, n1[5]);
							gResult = dDoubleDouble("+", a_b, op3, dTemp1);
							if (gResult <= upperLimit && gResult >= lowerLimit) {
								sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1
										+ ")" + op3 + "((" 
										+ "(" + gN2 + op4 + gN3 + ")" + op5 + gN4 
										+ ")" + op6 + gN5 + ")";
								Log.d("SBS1", "Evaluate sReturnAnswer 3b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
							} else {
								if (updategSmallestDifferenceSoFar("3b")) {
									gBestAnswerSoFar.setLength(0);
									gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
									.append(op2).append(gN1).append(")").append(op3).append("((")
									.append("(").append(gN2).append(op4).append(gN3).append(")").append(op5)
									.append(gN4).append(")").append(op6).append(gN5).append(")");
								}
								dTemp1 = dDoubleDouble("+", n1[2], op4, ld_er_f);
								gResult = dDoubleDouble("+", a_b, op3, dTemp1);
								if (gResult <= upperLimit && gResult >= lowerLimit) {
									sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1
											+ ")" + op3 + "(" + gN2 + op4 + "("
											+ "(" + gN3 + op5 + gN4 + ")" 
											+ op6 + gN5 + "))";
									Log.d("SBS1", "Evaluate sReturnAnswer 3d "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
								} else {
									if (updategSmallestDifferenceSoFar("3d")) {
										gBestAnswerSoFar.setLength(0);
										gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
										.append(op2).append(gN1).append(")").append(op3).append("(")
										.append(gN2).append(op4).append("((")
										.append(gN3).append(op5).append(gN4).append(")").append(op6)
										.append(gN5).append("))");
									}
									// From here the first number is joined by op2 to a bracketed
									// group of the next three, and the result is joined to (e f)
									// by op5.
									dTemp1 = dDoubleDouble(op1, n1[0], op2, b_lc_dr);
									gResult = dDoubleDouble("+", dTemp1, op5, e_f);
									if (gResult <= upperLimit && gResult >= lowerLimit) {
										sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
												+ gN1 + op3 + "(" + gN2 +op4 
												+ gN3 + ")))" + op5 + "(" + gN4 + op6 + gN5 + ")";
										Log.d("SBS1", "Evaluate sReturnAnswer 8a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
									} else {
										if (updategSmallestDifferenceSoFar("8a")) {
											gBestAnswerSoFar.setLength(0);
											gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
											.append(op2).append("(").append(gN1).append(op3).append("(")
											.append(gN2).append(op4).append(gN3).append(")))")
											.append(op5).append("(").append(gN4).append(op6)
											.append(gN5).append(")");
										}
										dTemp1 = dDoubleDouble("+", la_br_c, op4, n1[3]);
										gResult = dDoubleDouble("+", dTemp1, op5, e_f);
										if (gResult <= upperLimit && gResult >= lowerLimit) {
											sReturnAnswer = "(((" + op1ForDisplay + gN0 + op2 + gN1
													+ ")" + op3 + gN2 + ")"
													+ op4 + gN3 + ")" + op5 + "(" + gN4 + op6
													+ gN5 + ")";
											Log.d("SBS1", "Evaluate sReturnAnswer 8b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
										} else {
											if (updategSmallestDifferenceSoFar("8b")) {
												gBestAnswerSoFar.setLength(0);
												gBestAnswerSoFar.append("(((").append(op1ForDisplay).append(gN0)
												.append(op2).append(gN1).append(")").append(op3)
												.append(gN2).append(")")
												.append(op4).append(gN3).append(")")
												.append(op5).append("(").append(gN4)
												.append(op6).append(gN5).append(")");
											}
											dTemp1 = dDoubleDouble(op1, n1[0], op2, lb_cr_d);
											gResult = dDoubleDouble("+", dTemp1, op5, e_f);
											if (gResult <= upperLimit && gResult >= lowerLimit) {
												sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
														+ "(" + gN1 + op3 + gN2 + ")" + op4
														+ gN3 + "))" + op5 + "(" + gN4
														+ op6 + gN5 + ")";
												Log.d("SBS1", "Evaluate sReturnAnswer 8c "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
											} else {
												if (updategSmallestDifferenceSoFar("8c")) {
													gBestAnswerSoFar.setLength(0);
													gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
													.append(op2).append("((").append(gN1)
													.append(op3).append(gN2).append(")").append(op4)
													.append(gN3).append("))").append(op5).append("(")
													.append(gN4).append(op6).append(gN5).append(")");
												}
												dTemp1 = dDoubleDouble("+", a_lb_cr, op4, n1[3]);
												gResult = dDoubleDouble("+", dTemp1, op5, e_f);
												if (gResult <= upperLimit && gResult >= lowerLimit) {
													sReturnAnswer = "((" + op1ForDisplay + gN0
															+ op2 + "("
															+ gN1 + op3 + gN2 + "))" + op4 + gN3 + ")"
															+ op5 + "(" + gN4 + op6 + gN5 + ")";
													Log.d("SBS1", "Evaluate sReturnAnswer 8d "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
												} else {
													if (updategSmallestDifferenceSoFar("8d")) {
														gBestAnswerSoFar.setLength(0);
														gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
														.append(op2).append("(").append(gN1)
														.append(op3).append(gN2).append("))")
														.append(op4).append(gN3).append(")")
														.append(op5).append("(").append(gN4).append(op6)
														.append(gN5).append(")");
													}
													// The final shapes split the six into two triples
													// joined by op4: a_lb_cr or la_br_c on the left,
													// d_le_fr or ld_er_f on the right.
													gResult = dDoubleDouble("+", a_lb_cr, op4, d_le_fr);
													if (gResult <= upperLimit && gResult >= lowerLimit) {
														sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
																+ gN1 + op3 + gN2 + "))" + op4 + "("
																+ gN3 + op5 + "(" + gN4 + op6 + gN5 
																+ "))";
														Log.d("SBS1", "Evaluate sReturnAnswer 9a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
													} else {
														if (updategSmallestDifferenceSoFar("9a")) {
															gBestAnswerSoFar.setLength(0);
															gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
															.append(op2).append("(").append(gN1).append(op3).append(gN2)
															.append("))").append(op4).append("(").append(gN3).append(op5)
															.append("(").append(gN4).append(op6).append(gN5)
															.append("))");
														}
														gResult = dDoubleDouble("+", la_br_c, op4, d_le_fr);
														if (gResult <= upperLimit && gResult >= lowerLimit) {
															sReturnAnswer = "((" + op1ForDisplay + gN0 + op2
																	+ gN1 + ")" + op3 + gN2 + ")"
																	+ op4 + "(" + gN3 + op5 + "(" + gN4
																	+ op6 + gN5 + "))";
															Log.d("SBS1", "Evaluate sReturnAnswer 9b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
														} else {
															if (updategSmallestDifferenceSoFar("9b")) {
																gBestAnswerSoFar.setLength(0);
																gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
																.append(op2).append(gN1).append(")").append(op3)
																.append(gN2).append(")").append(op4).append("(")
																.append(gN3).append(op5).append("(")
																.append(gN4).append(op6).append(gN5)
																.append("))");
															}
															gResult = dDoubleDouble("+", a_lb_cr, op4, ld_er_f);
															if (gResult <= upperLimit && gResult >= lowerLimit) {
																sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
																		+ gN1 + op3 + gN2 + "))" + op4 + "("
																		+ "(" + gN3 + op5 + gN4 +")" + op6 + gN5 + ")";
																Log.d("SBS1", "Evaluate sReturnAnswer 10a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
															}	else {
																if (updategSmallestDifferenceSoFar("10a")) {
																	gBestAnswerSoFar.setLength(0);
																	gBestAnswerSoFar.append("(").append(op1ForDisplay)
																	.append(gN0).append(op2).append("(").append(gN1)
																	.append(op3).append(gN2).append("))")
																	.append(op4).append("((").append(gN3)
																	.append(op5).append(gN4).append(")")
																	.append(op6).append(gN5).append(")");
																}

																gResult = dDoubleDouble("+", la_br_c, op4, ld_er_f);
																if (gResult <= upperLimit && gResult >= lowerLimit) {
																	sReturnAnswer = "((" + op1ForDisplay + gN0 + op2
																			+ gN1 + ")" + op3 + gN2 + ")"
																			+ op4 + "((" + gN3 + op5 + gN4 + ")"
																			+ op6 + gN5 + ")";
																	Log.d("SBS1", "Evaluate sReturnAnswer 10b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
																} else if (updategSmallestDifferenceSoFar("10b")) {
																	gBestAnswerSoFar.setLength(0);
																	gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
																	.append(op2).append(gN1).append(")")
																	.append(op3).append(gN2).append(")").append(op4).append("((")
																	.append(gN3).append(op5).append(gN4).append(")").append(op6).append(gN5)
																	.append(")");
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Empty when no shape was within the limits; gResult then holds the value of the last
		// shape tried.
		return sReturnAnswer;
	}
	//=============================================
	public String EvaluateInteger(String op1, String op2, String op3, String op4, String op5, String op6,
			double n1[], boolean bToleranceNumber) {
		// Same as EvaluateDecimal but only accepts expressions whose
		// intermediate results are all whole numbers

		String sReturnAnswer = "";
		double dTemp1;
		double la_br_c = 0.0, a_lb_cr = 0.0, lb_cr_d = 0.0, b_lc_dr = 0.0, lc_dr_e = 0.0, c_ld_er = 0.0,
		d_le_fr = 0.0, ld_er_f = 0.0;
		double a_b, b_c, c_d, d_e, e_f;
		// Each flag says whether its partial result is whole. A three-number value is only
		// computed when the pair it builds on is whole; otherwise it keeps 0.0 and a false flag,
		// so every shape that uses it is skipped. For example 7/2 = 3.5 makes a_b fractional,
		// which rules out la_br_c and every shape starting from a_b.
		boolean la_br_cIsInt = false;
		boolean a_lb_crIsInt = false;
		boolean d_le_frIsInt = false;
		boolean ld_er_fIsInt = false;
		boolean lb_cr_dIsInt = false;
		boolean b_lc_drIsInt = false;
		boolean c_ld_erIsInt = false;
		boolean lc_dr_eIsInt = false;
		String op1ForDisplay = op1;

		if (op1.equals("+")) {
			op1ForDisplay = "";
		}
		if (gTolerance<= 0) {  
	    	gTolerance = 0.01; // Must have some tolerance !!!
	    } else if (gTolerance > 100) {
	    	gTolerance = 99;
	    }
		if (gTarget <= 0)
			gTarget = 0.01;
		double upperLimit = 0;
		double lowerLimit = 0;
		if (bToleranceNumber){
			upperLimit = gTarget + gTolerance + 0.00001; // Add a bit more in case of rounding errors!
			lowerLimit = gTarget - gTolerance - 0.00001; // Add a bit more in case of rounding errors!
		} else {
			upperLimit = gTarget * (1+(gTolerance/100))+ 0.00001; // Add a bit more in case of rounding errors!
			lowerLimit = gTarget * (1-(gTolerance/100))- 0.00001; // Add a bit more in case of rounding errors!
		}
		
		a_b = dDoubleDouble(op1, n1[0], op2, n1[1]);
		boolean a_bIsInt = isDoubleAnInt(a_b);
		b_c = dDoubleDouble("+", n1[1], op3, n1[2]);
		boolean b_cIsInt = isDoubleAnInt(b_c);
		c_d = dDoubleDouble("+", n1[2], op4, n1[3]);
		boolean c_dIsInt = isDoubleAnInt(c_d);
		d_e = dDoubleDouble("+", n1[3], op5, n1[4]);
		boolean d_eIsInt = isDoubleAnInt(d_e);
		e_f = dDoubleDouble("+", n1[4], op6, n1[5]);
		boolean e_fIsInt = isDoubleAnInt(e_f);
		if (a_bIsInt) {
			la_br_c = dDoubleDouble("+", a_b, op3, n1[2]);
			la_br_cIsInt = isDoubleAnInt(la_br_c);
		}
		if (b_cIsInt) {
			a_lb_cr = dDoubleDouble("+", n1[0], op2, b_c);
			a_lb_crIsInt = isDoubleAnInt(a_lb_cr);
			lb_cr_d = dDoubleDouble("+",b_c,op4,n1[3]);
			lb_cr_dIsInt = isDoubleAnInt(lb_cr_d);
		}
		if (e_fIsInt) {
			d_le_fr = dDoubleDouble("+", n1[3], op5, e_f);
			d_le_frIsInt = isDoubleAnInt(d_le_fr);
		}
		if (d_eIsInt) {
			ld_er_f = dDoubleDouble("+", d_e, op6, n1[5]);
			ld_er_fIsInt = isDoubleAnInt(ld_er_f);
			c_ld_er = dDoubleDouble("+", n1[2], op4, d_e);
			c_ld_erIsInt = isDoubleAnInt(c_ld_er);
		}
		if (c_dIsInt) {
			b_lc_dr = dDoubleDouble("+", n1[1],op3, c_d);
			b_lc_drIsInt = isDoubleAnInt(b_lc_dr);
			lc_dr_e = dDoubleDouble("+", c_d, op5, n1[4]);
			lc_dr_eIsInt = isDoubleAnInt(lc_dr_e);
		}
		// Each shape is its own block that returns at once on a match and otherwise falls through
		// to the next; each step's value is checked with isDoubleAnInt before the next operation
		// uses it.
		if (a_bIsInt && c_dIsInt && e_fIsInt) {
			dTemp1 = dDoubleDouble("+", a_b, op3, c_d);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", dTemp1, op5, e_f);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "((" + op1ForDisplay + gN0 + op2 + gN1 + ")" + op3
								+ "(" + gN2 + op4 + gN3 + "))" + op5
								+ "(" + gN4 + op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 1a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("1a")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("(")
							.append(gN2).append(op4).append(gN3).append("))").append(op5)
							.append("(").append(gN4).append(op6).append(gN5).append(")");
						}
					}
				}
			}
		}


		if (a_bIsInt && c_dIsInt && e_fIsInt) {
			dTemp1 = dDoubleDouble("+", c_d, op5, e_f);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", a_b, op3, dTemp1);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
								+ op3 + "((" + gN2 + op4 + gN3 + ")" + op5
								+ "("
								+ gN4 + op6 + gN5 + "))";
						Log.d("SBS1", "Evaluate sReturnAnswer 1b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("1b")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("((")
							.append(gN2).append(op4).append(gN3).append(")").append(op5)
							.append("(").append(gN4).append(op6).append(gN5).append("))");
						}
					}
				}
			}
		}

		if (a_bIsInt && c_ld_erIsInt) {
			dTemp1 = dDoubleDouble("+", c_ld_er, op6, n1[5]);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", a_b, op3, dTemp1);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
								+ op3 + "((" + gN2 + op4 
								+ "(" + gN3 + op5 + gN4 + "))" 
								+ op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 2a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit + 
								", c_ld_er " + c_ld_er + ", op6 " + op6 + ", n1[5] " + n1[5] + ", a_b " + a_b + ", dtemp " + dTemp1);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("2a")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("((")
							.append(gN2).append(op4).append("(")
							.append(gN3).append(op5).append(gN4)
							.append("))")
							.append(op6).append(gN5).append(")");
						}
					}
				}				
			}
		}

		if (a_bIsInt && ld_er_fIsInt) {
			dTemp1 = dDoubleDouble("+", n1[2], op4, ld_er_f);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", a_b, op3, dTemp1);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
								+ op3 + "(" + gN2 + op4 + "("
								+ "(" + gN3 + op5 + gN4 + ")"
								+ op6 + gN5 + "))";
						Log.d("SBS1", "Evaluate sReturnAnswer 2b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("2b")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("(")
							.append(gN2).append(op4).append("((")
							.append(gN3).append(op5).append(gN4).append(")").append(op6)
							.append(gN5).append("))");
						}
					}
				}
			}
		}

		if (a_bIsInt && d_le_frIsInt) {
			dTemp1 = dDoubleDouble("+", n1[2], op4, d_le_fr);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", a_b, op3, dTemp1);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
								+ op3 + "(" + gN2 + op4 + "("
								+ gN3 + op5 + "(" + gN4 + op6
								+ gN5 + ")))";
						Log.d("SBS1", "Evaluate sReturnAnswer 3a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("3a")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("(")
							.append(gN2).append(op4).append("(")
							.append(gN3).append(op5).append("(").append(gN4).append(op6)
							.append(gN5).append(")))");
						}
					}
				}
			}
		}

		if (a_bIsInt && lc_dr_eIsInt) {
			dTemp1 = dDoubleDouble("+", lc_dr_e, op6, n1[5]);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", a_b, op3, dTemp1);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + gN1 + ")"
								+ op3 + "((" 
								+ "(" + gN2 + op4 + gN3 + ")" + op5 + gN4 
								+ ")" + op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 3b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("3b")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3).append("((")
							.append("(").append(gN2).append(op4).append(gN3).append(")").append(op5)
							.append(gN4).append(")").append(op6).append(gN5).append(")");
						}
					}
				}
			}
		}

		if (e_fIsInt && b_lc_drIsInt) {
			dTemp1 = dDoubleDouble(op1, n1[0], op2, b_lc_dr);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", dTemp1, op5, e_f);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
								+ gN1 + op3 + "(" + gN2 + op4 + gN3 + ")))" + op5 + "("
								+ gN4 + op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 8a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("8a")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append("(").append(gN1).append(op3).append("(")
							.append(gN2).append(op4).append(gN3).append(")))")
							.append(op5).append("(").append(gN4).append(op6)
							.append(gN5).append(")");
						}
					}

				}
			}
		}

		if (e_fIsInt && la_br_cIsInt) {
			dTemp1 = dDoubleDouble("+", la_br_c, op4, n1[3]);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", dTemp1, op5, e_f);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(((" + op1ForDisplay + gN0 + op2 + gN1
								+ ")" + op3 + gN2 + ")"
								+ op4 + gN3 + ")" + op5 + "(" + gN4 + op6
								+ gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 8b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("8b")) {

							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(((").append(op1ForDisplay).append(gN0)
							.append(op2).append(gN1).append(")").append(op3)
							.append(gN2).append(")")
							.append(op4).append(gN3).append(")")
							.append(op5).append("(").append(gN4)
							.append(op6).append(gN5).append(")");
						}
					}
				}
			}
		}

		if (e_fIsInt && lb_cr_dIsInt) {
			dTemp1 = dDoubleDouble(op1, n1[0], op2, lb_cr_d);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", dTemp1, op5, e_f);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
								+ "(" + gN1 + op3 + gN2 + ")" + op4
								+ gN3 + "))" + op5 + "(" + gN4
								+ op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 8c "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit+", lb_cr_d "+lb_cr_d+", dtemp1 "+dTemp1+", e_f "+e_f);
						return sReturnAnswer;
					} else {
						if (updategSmallestDifferenceSoFar("8c")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
							.append(op2).append("((").append(gN1)
							.append(op3).append(gN2).append(")").append(op4)
							.append(gN3).append("))").append(op5).append("(")
							.append(gN4).append(op6).append(gN5).append(")");
						}

					}
				}
			}
		}

		if (e_fIsInt && a_lb_crIsInt) {
			dTemp1 = dDoubleDouble("+", a_lb_cr, op4, n1[3]);
			if (isDoubleAnInt(dTemp1)) {
				dTemp1 = dDoubleDouble("+", dTemp1, op5, e_f);
				if (isDoubleAnInt(dTemp1)) {
					gResult = dTemp1;
					if (gResult <= upperLimit && gResult >= lowerLimit) {
						sReturnAnswer = "((" + op1ForDisplay + gN0 + op2 + "("
								+ gN1 + op3 + gN2 + "))" + op4 + gN3 + ")"
								+ op5 + "(" + gN4 + op6 + gN5 + ")";
						Log.d("SBS1", "Evaluate sReturnAnswer 8d "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
						return sReturnAnswer; // All is OK
					} else {
						if (updategSmallestDifferenceSoFar("8d")) {
							gBestAnswerSoFar.setLength(0);
							gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
							.append(op2).append("(").append(gN1)
							.append(op3).append(gN2).append("))").append(op4)
							.append(gN3).append(")").append(op5)
							.append("(").append(gN4).append(op6).append(gN5)
							.append(")");
						}

					}
				}
			}
		}
		// Triple-versus-triple shapes need only one more operation, so only that final join is
		// checked for being whole.
		if (a_lb_crIsInt && d_le_frIsInt) {
			dTemp1 = dDoubleDouble("+", a_lb_cr, op4, d_le_fr);
			if (isDoubleAnInt(dTemp1)) {
				gResult = dTemp1;
				if (gResult <= upperLimit && gResult >= lowerLimit) {
					sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "(" 
							+ gN1 + op3 + gN2 + "))" + op4 + "("
							+ gN3 + op5 + "(" + gN4 + op6 + gN5 
							+ "))";
					Log.d("SBS1", "Evaluate sReturnAnswer 9a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
					return sReturnAnswer; // All is OK
				} else {
					if (updategSmallestDifferenceSoFar("9a")) {
						gBestAnswerSoFar.setLength(0);
						gBestAnswerSoFar.append("(").append(op1ForDisplay).append(gN0)
						.append(op2).append("(").append(gN1).append(op3).append(gN2)
						.append("))").append(op4).append("(").append(gN3).append(op5)
						.append("(").append(gN4).append(op6).append(gN5)
						.append("))");
					}
				}
			}
		}	
		if (la_br_cIsInt && d_le_frIsInt) {
			dTemp1 = dDoubleDouble("+", la_br_c, op4, d_le_fr);
			if (isDoubleAnInt(dTemp1)) {
				gResult = dTemp1;
				if (gResult <= upperLimit && gResult >= lowerLimit) {
					sReturnAnswer = "((" + op1ForDisplay + gN0 + op2 + gN1 + ")"
							+ op3 + gN2 + ")"
							+ op4 + "(" + gN3 + op5 + "("
							+ gN4 + op6 + gN5 + "))";
					Log.d("SBS1", "Evaluate sReturnAnswer 9b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit+", la_br_c "+la_br_c+", op4 "+op4+", d_le_fr "+d_le_fr);
					return sReturnAnswer; // All is OK
				} else {
					if (updategSmallestDifferenceSoFar("9b")) {
						gBestAnswerSoFar.setLength(0);
						gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
						.append(op2).append(gN1).append(")").append(op3)
						.append(gN2).append(")").append(op4).append("(")
						.append(gN3).append(op5).append("(")
						.append(gN4).append(op6).append(gN5)
						.append("))");
					}
				}
			}
		}
		
		if (a_lb_crIsInt && ld_er_fIsInt) {
			dTemp1 = dDoubleDouble("+", a_lb_cr, op4, ld_er_f);
			if (isDoubleAnInt(dTemp1)) {
				gResult = dTemp1;
				if (gResult <= upperLimit && gResult >= lowerLimit) {
					sReturnAnswer = "(" + op1ForDisplay + gN0 + op2 + "("
							+ gN1 + op3 + gN2 + "))" + op4 + "("
							+ "(" + gN3 + op5 + gN4 +")" + op6 + gN5 + ")";
					Log.d("SBS1", "Evaluate sReturnAnswer 10a "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
					return sReturnAnswer; // All is OK
				}	else {
					if (updategSmallestDifferenceSoFar("10a")) {
						gBestAnswerSoFar.setLength(0);
						gBestAnswerSoFar.append("(").append(op1ForDisplay)
						.append(gN0).append(op2).append("(").append(gN1)
						.append(op3).append(gN2).append("))")
						.append(op4).append("((").append(gN3)
						.append(op5).append(gN4).append(")")
						.append(op6).append(gN5).append(")");
					}
				}
			}
		}
		
		if (la_br_cIsInt && ld_er_fIsInt) {
			dTemp1 = dDoubleDouble("+", la_br_c, op4, ld_er_f);
			if (isDoubleAnInt(dTemp1)) {
				gResult = dTemp1;
				if (gResult <= upperLimit && gResult >= lowerLimit) {
					sReturnAnswer = "((" + op1ForDisplay + gN0 + op2
							+ gN1 + ")" + op3 + gN2 + ")"
							+ op4 + "((" + gN3 + op5 + gN4 + ")"
							+ op6 + gN5 + ")";
					Log.d("SBS1", "Evaluate sReturnAnswer 10b "+ sReturnAnswer+", gResult "+gResult+", Lower and Upper limits "+ lowerLimit +" "+upperLimit);
					return sReturnAnswer; // All is OK
				} else if (updategSmallestDifferenceSoFar("10b")) {
					gBestAnswerSoFar.setLength(0);
					gBestAnswerSoFar.append("((").append(op1ForDisplay).append(gN0)
					.append(op2).append(gN1).append(")")
					.append(op3).append(gN2).append(")").append(op4).append("((")
					.append(gN3).append(op5).append(gN4).append(")").append(op6).append(gN5)
					.append(")");
				}
			}
		}

		// Empty when no whole-number shape was within the limits.
		return sReturnAnswer; 
	}
	//====================================================
	public boolean updategSmallestDifferenceSoFar(String expressionType) {

		// Target 281 and result 270 give 11, and 11 replaces a best of 20 but not a best of 11,
		// because a tie keeps the earlier expression. A NaN result never replaces the best, since
		// any comparison with NaN is false. The label argument only appears in the log.
		gLastCalculatedDifference = Math.abs(gResult - gTarget);

		if (gLastCalculatedDifference < gSmallestDifferenceSoFar) { // New closest match
			gSmallestDifferenceSoFar = gLastCalculatedDifference; // Updated
			gClosestResultSoFar = gResult;
			Log.d("SBS1", "updategSmallestDifferenceSoFar new smallest diff "+ gSmallestDifferenceSoFar+", expressionType "+expressionType);
			return true;
		}
		return false; // No change
	}

	/**
	 * Called by EvaluateInteger on every partial result: 7.5 is 0.5 from the nearest whole number
	 * and fails, while 12.0000001 is within 1E-5 and passes.
	 */
	public boolean isDoubleAnInt(double aDoubleNumber) {
		// The distance to the nearest whole number is tested, so 3.000004 and 2.999999 both pass.
		// NaN and infinities fail, because the subtraction yields NaN and the comparison is then
		// false.
		if (Math.abs(aDoubleNumber - Math.rint(aDoubleNumber)) < 1E-5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Static and stateless. ("-", 5, "*", 3) gives -15, ("+", 2, "^", 3) gives 8 and ("+", 8, "&",
	 * 3) gives 8 to the power 1/3, about 2. Division by zero gives an infinity or NaN under Java
	 * double rules, and such values fall outside any tolerance limits. Any operator other than the
	 * six gives 0.
	 */
	public static double dDoubleDouble(String op1, double val1, String op2,
			double val2) {
		// op1 is the sign of val1, op2 the operator between val1 and val2

		double res1 = 0;
		if (op1.equals("-"))
			val1 = -val1;
		if (op2.equals("+")) {
			res1 = val1 + val2;
		} else if (op2.equals("-")) {
			res1 = val1 - val2;
		} else if (op2.equals("*")) {
			res1 = val1 * val2;
		} else if (op2.equals("/")) {
			res1 = val1 / val2;
		} else if (op2.equals("^")) {
			res1 = Math.pow(val1,val2);
		} else if (op2.equals("&")) {
			double sval = 1/val2;
			res1 = Math.pow(val1,sval);
		}
		return res1;
	}

	/**
	 * Whether or not the file existed, the writer opens an empty file, so the file ends up holding
	 * the one line plus a line break. Returns true only if the write and close succeed; an
	 * IOException is printed and the method returns false.
	 */
	public boolean saveNumbersToLogFile(String text){         
		// The file is recreated so that it only holds the given line
		
	  boolean bWriteSuccess;
	  BufferedWriter buf;
	  bWriteSuccess = false;
	  
	  File logFile = new File(myPath);
	  logFile.getParentFile().mkdirs(); // The save folder may not exist yet
	      if (!logFile.exists()){
	    	  try { 
	    		  logFile.createNewFile();
	    		} 
	    	  catch (IOException e){         
	    		  e.printStackTrace();
	    		} 
	      } else {
	    	  logFile.delete();

	    	  try { 
	    		  logFile.createNewFile();
	    		} 
	    	  catch (IOException e){         
	    		  e.printStackTrace();
	    		} 
	    	  
	      }
	      try
	      	{          
		    	  // Append mode makes no difference here because the file was just emptied or
		    	  // created.
		    	  buf = new BufferedWriter(new FileWriter(logFile, true));          
		    	  buf.append(text);           
		    	  buf.newLine(); 
		          buf.close();
		          bWriteSuccess = true;
		      }          
	      catch (IOException e)
	      {         
	    	  e.printStackTrace();       
	      }
	      return bWriteSuccess;
	    }

	public String readNumbersFromLogFile(){         
      // Returns the first line with surrounding spaces removed, or "" when the file is missing,
      // empty or unreadable. The reader is closed in the finally block whether or not reading
      // failed.
      BufferedReader buf = null;
      String sReturn = "";
      File logFile = new File(myPath);
      if (logFile.exists()){
      try { 
	      buf = new BufferedReader(new FileReader(logFile));          
	      // Just the first line needed
	      String sLine = buf.readLine();
	      if (sLine != null) {
	    	  sReturn = sLine.trim();
	      }
	      } 
	      catch (IOException e){         
	      e.printStackTrace(); 
	      } 
	      finally { 
	      if (buf != null) {
		        try {
		        	buf.close();
		        } 
		        catch (IOException e){ 
		        e.printStackTrace(); 
		        }
	      } 
	      } 
      }
	      
	      return sReturn;
	    }
	//==============================
	public void loadScreenValuesIntoNumberArray(){
		// Put the screen values into the number array ready to be processed
		
		if (bN1.getText().toString().replace(".", "").equals("")) {
			// Empty fields, or a lone dot, become "0.0" on screen before parsing, because
			// parseDouble rejects "" and ".".
			bN1.setText("0.0");
		}
		if (bN2.getText().toString().replace(".", "").equals("")) {
			bN2.setText("0.0");
		}
		if (bN3.getText().toString().replace(".", "").equals("")) {
			bN3.setText("0.0");
		}
		if (bN4.getText().toString().replace(".", "").equals("")) {
			bN4.setText("0.0");
		}
		if (bN5.getText().toString().replace(".", "").equals("")) {
			bN5.setText("0.0");
		}
		if (bN6.getText().toString().replace(".", "").equals("")) {
			bN6.setText("0.0");
		}
		if (bTarget.getText().toString().replace(".", "").equals("")) {
			bTarget.setText("0.0");
		}
		if (bTolerance.getText().toString().replace(".", "").equals("")) {
			bTolerance.setText("0.0");
		}
		// parseDouble also accepts forms the keypad can produce, such as "5." and ".5", which give
		// 5.0 and 0.5.
		n0[0] = Double.parseDouble(bN1.getText().toString());
		n0[1] =  Double.parseDouble(bN2.getText().toString());
		n0[2] =  Double.parseDouble(bN3.getText().toString());
		n0[3] =  Double.parseDouble(bN4.getText().toString());
		n0[4] =  Double.parseDouble(bN5.getText().toString());
		n0[5] =  Double.parseDouble(bN6.getText().toString());
		gTarget = Double.parseDouble(bTarget.getText().toString());
		gTolerance = Double.parseDouble(bTolerance.getText().toString());
	}
	//==============================
	public Integer doCalcs() {

		// Runs on the AsyncTask's background thread. Unlike loadScreenValuesIntoNumberArray it
		// does not change the screen text; dismissDialog later fills empty fields with "0.0".
		options.readPreferences(this); // Read all the options
		// Here an empty field, or a lone dot, counts as 0 without changing the screen text.
		if (bN1.getText().toString().replace(".", "").equals("")) n0[0] = 0.0;
				else n0[0] = Double.parseDouble(bN1.getText().toString());
		
		if (bN2.getText().toString().replace(".", "").equals("")) n0[1] = 0.0;
		else n0[1] = Double.parseDouble(bN2.getText().toString());

		if (bN3.getText().toString().replace(".", "").equals("")) n0[2] = 0.0;
		else n0[2] = Double.parseDouble(bN3.getText().toString());
		
		if (bN4.getText().toString().replace(".", "").equals("")) n0[3] = 0.0;
		else n0[3] = Double.parseDouble(bN4.getText().toString());

		if (bN5.getText().toString().replace(".", "").equals("")) n0[4] = 0.0;
		else n0[4] = Double.parseDouble(bN5.getText().toString());
		
		if (bN6.getText().toString().replace(".", "").equals("")) n0[5] = 0.0;
		else n0[5] = Double.parseDouble(bN6.getText().toString());
		
		if (bTarget.getText().toString().replace(".", "").equals("")) gTarget = 0.0;
		else gTarget = Double.parseDouble(bTarget.getText().toString());
		
		if (bTolerance.getText().toString().replace(".", "").equals("")) gTolerance = 0.0;
		else gTolerance = Double.parseDouble(bTolerance.getText().toString());
		// The answer count is stored for onPostExecute and dismissDialog, which decide the outcome
		// from it; the Integer returned is always 0.
		gNumAnswersFound = calculateFirstAnswer(n0, // Array
				options.bPrefsAllCombinations, // boolean
				options.bBasicLevelGame, // boolean
				options.bToleranceNumber, // boolean
				options.bCalculationsInteger); // boolean


		return 0;
	}// End of public Integer doCalcs ()  

	//==========================================================================
	public void stopMyDialog() {

		// Runs on the UI thread from the dialog's stop button. Handler messages are handled on the
		// UI thread after this returns, so by then both the abort reason and the stop flag are
		// set; the search loops end at their next check of gStopCalcs.
		Log.d("SBS1", "stopMyDialog"+" numAnswersFound "+gNumAnswersFound);
		gDialogFinishReason = PROGRESS_DIALOG_ABORT_ALL_COMBINATIONS;
		myProgressThread.interruptMyThread();
		gStopCalcs = true; // Calculations loops test for this

	}
	//==========================
	public void dismissDialog() {

		// No-argument overload called by the handler; the call below is Activity's own
		// dismissDialog(int), which hides the managed progress dialog.
		Log.d("SBS1", "dismissDialog"+" numAnswersFound "+gNumAnswersFound+" gDialogFinishReason "+gDialogFinishReason);
		dismissDialog(PROGRESS_DIALOG); // Dismiss the progress dialog
		options.readPreferences(this);

		
	    bGoStop.setEnabled(true);
		
		// Could be a number of different types of result which come from
	    // finishing the Progress Dialog
	    
		if (gDialogFinishReason == PROGRESS_DIALOG_ORIGINAL_COMBINATIONS ||
				gDialogFinishReason == PROGRESS_DIALOG_ALL_COMBINATIONS ) {
			
			// gResult holds the matching value because the evaluators return right after computing
			// it; for example 280.95000000000005 is rounded half up to three places and shown as
			// 280.95.
			if (!(gNumAnswersFound == 0) ) {  // An answer was found
				Log.d("SBS1", "dismissDialog calcs finished - answer found");
				BigDecimal bd = new BigDecimal (Double.toString(gResult));
				bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
				titleView.setText("Lucky!!! " + bd.doubleValue() );
				bGoStop.setTextSize(20);
				bGoStop.setText("Go again");
			} else {
				Log.d("SBS1", "dismissDialog calcs finished - No answer found");
				titleView.setText("Unlucky!!!");
				gResultString = "Take the opportunity to have another go.";

				// Raises the tolerance by 5 and keeps two decimals: 0.5 gives (int)(5.5 * 100) =
				// 550, times 0.01 = 5.5, and anything above 100 becomes 99. The new value goes
				// into the field in red, so the next search reads it from there.
				gTolerance = ((int)((5 + gTolerance)*100)) * (1.0d/100); // Increase by 5
				if (gTolerance > 100) gTolerance = 99;
				bTolerance.setText(Double.toString(gTolerance));
				bTolerance.setTextColor(Color.RED);
				bGoStop.setTextSize(15);
				bGoStop.setText("Increased tolerance\nTry again");
			}
			displayGResultString(1);
		} else if (gDialogFinishReason ==  PROGRESS_DIALOG_ABORT_ALL_COMBINATIONS){
			Log.d("SBS1", "dismissDialog aborted");
			// A stop shows the closest value found, rounded to three places, and the matching text
			// from gBestAnswerSoFar through displayGResultString(2).
			BigDecimal bd = new BigDecimal (Double.toString(gClosestResultSoFar));
			bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
			titleView.setText("Stopped ! " + bd.doubleValue() );
			bGoStop.setText("Try again");
			displayGResultString(2);
		}
		gProgress = 1; // Reset for next time
		// Empty fields get "0.0" so that each one shows a number again after a search.
		if ( bN1.getText().toString().equals("")) {
			bN1.setText("0.0");
		}
		if ( bN2.getText().toString().equals("")) {
			bN2.setText("0.0");
		}
		if ( bN3.getText().toString().equals("")) {
			bN3.setText("0.0");
		}
		if ( bN4.getText().toString().equals("")) {
			bN4.setText("0.0");
		}
		if ( bN5.getText().toString().equals("")) {
			bN5.setText("0.0");
		}
		if ( bN6.getText().toString().equals("")) {
			bN6.setText("0.0");
		}
		if ( bTarget.getText().toString().equals("")) {
			bTarget.setText("0.0");
		}
		if ( bTolerance.getText().toString().equals("")) {
			bTolerance.setText("0.0");
		}

	}
	//==========================
	public void displayGResultString(int dialogEndReason) {
		// 1 shows the answer found, 2 the closest answer so far
		tResult.setTextSize(30);
		// An empty answer text is replaced by a placeholder before either mode uses it.
		if ( gResultString.equals("")) {
			gResultString = "Answer will be displayed here";
		}
		if (dialogEndReason == 1) {
			tResult.setText(gResultString);
		} else if (dialogEndReason == 2) {
			// Mode 2 strips spaces from the closest-miss text and stores it as gResultString, so a
			// later mode 1 display, such as the one on hiding the keypad, shows the same text.
			String sLocal = gBestAnswerSoFar.toString().replaceAll(" ", "");
			tResult.setText(sLocal);
			gResultString = sLocal;
		} else {
			tResult.setText("ERROR - email me please");
		}
		return;
	}
	//==========================================================================
	private class ProgressThread extends Thread {

		/**
		 * Polling thread started by onPrepareDialog; it only reads the shared progress fields and
		 * hands percentages to the UI thread through mHandler, without touching any views itself.
		 */
		Handler mHandler;
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		/**
		 * Loop state: STATE_RUNNING until an interrupt, a stalled counter or a counter of 720 sets
		 * STATE_DONE; the pass that sets it still sends its message before the loop ends.
		 */
		int mState;

		ProgressThread(Handler h) {
			mHandler = h;
		}
    
		// Just need to stop the thread
		public void interruptMyThread() {
			Log.d("SBS1", "Thread interruptMyThread");
			// Interrupting wakes the sleep with InterruptedException, which ends the loop after
			// one last message.
			interrupt();
		}

		//=========================================
		public void run() {
			int i = 0; 
			mState = STATE_RUNNING;   

			int localGProgress = 0;
			int localGProgressSaved = 0;
			int timeout = 0;

			while (mState == STATE_RUNNING) {
				
	                
				Log.d("SBS1", "Thread localGProgress "+localGProgress +", gProgress " +gProgress);
				// The counter is sampled before the 250 ms sleep, while the percentage below uses
				// its value after the sleep.
				localGProgress = gProgress;
			
				try {
					Thread.sleep(250); // Milliseconds
				}
				catch (InterruptedException e) {
					Log.d("SBS1", "Thread InterruptedException");

					mState = STATE_DONE; 
				}
				// Catches an interrupt that arrives while the thread is not sleeping;
				// Thread.interrupted also clears the flag.
				if (Thread.interrupted()) {
					Log.d("SBS1", "Thread Interrupted");
					mState = STATE_DONE;
				}

				Message msg = mHandler.obtainMessage();

				// Share of the 720 orderings tried, truncated to a whole percentage: gProgress 360
				// gives 50, 1 gives 0 and 720 gives 100.
				i = (int) (100.0* (1.0 * gProgress) / 720);

				// Stop when the progress has not moved for a while
				if (timeout > 240) {
					// More than 240 polls without a rise in the counter, about 60 seconds at 250
					// ms each, forces 100 percent, so the handler closes the dialog.
					Log.d("SBS1", "timeout - thread stopping");
					mState = STATE_DONE;
					timeout = 0;
					i = 100;
				} else if (localGProgress > localGProgressSaved) {
					Log.d("SBS1", "Run resetting timeout localGProgress"+localGProgress);
					timeout = 0;
					localGProgressSaved = localGProgress;
				} else {
					timeout = timeout + 1;
				}
				// A counter of 720 means calculateFirstAnswer has finished.
				if (localGProgress >= 720) {
					Log.d("SBS1", "localGProgress >= 720 - thread stopping");
					mState = STATE_DONE;

					i = 100;
				}

				Log.d("SBS1", "Run msg.agr1 "+ i);

				// arg1 carries the percentage; the handler reads it on the UI thread.
				msg.arg1 = i;
				mHandler.sendMessage(msg);
			
			
			}
		}
	}
	//=====================================
	class myAsyncCalcTask extends AsyncTask <Void,Void,Integer> {
		// Does the calculation in the background
		@Override
		protected Integer doInBackground(Void... arg0) {

			// The counter and stop flag are reset just before the search, so a stop left over from
			// an earlier run does not end this one at once.
			Log.d("SBS1", "myAysncCalcTask doInBackground");  

			gProgress = 1; // start
			gStopCalcs = false;
			return doCalcs(); // Call the ACTUAL calculations
		}

		protected void onPostExecute (Integer result) {
			Log.d("SBS1", "myAysncCalcTask onPostExecute");  
			
			// Runs on the UI thread after the search. With no answer the polling thread is woken
			// at once, and its final message, at 100 percent since gProgress is 720, closes the
			// dialog; with an answer, the thread finds the counter at 720 on its next poll.
			if (gNumAnswersFound == 0) {
				myProgressThread.interruptMyThread();
			}
		}
	}
	//============================================================================
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Allows dynamic content changes
		switch(id) {
		// showDialog calls this each time the dialog is displayed, after onCreateDialog the first
		// time. It resets the texts and bar, re-arms the stop button, and starts a new
		// ProgressThread, stored for stopMyDialog and onPostExecute.
		case PROGRESS_DIALOG: // Handle anything that changes each time it is displayed
			Log.d("SBS1", "onPrepareDialog starting myProgressThread");
			// The dialog title states which search mode is about to run.
			if (options.bPrefsAllCombinations) { 
				TitleProgressDialogView.setText("Searching through all combinations");
			} else {
				TitleProgressDialogView.setText("Searching original combination");
			}
			BestFindProgressDialog.setText("");
			PercentProgressProgressDialogView.setText("");
		    bStop.setOnClickListener(this);
		    bStop.setEnabled(true);
			ProgressBarId.setProgress(0);
			ProgressBarId.setMax(100);
		     
		    myProgressThread = new ProgressThread(handler); // Reports the progress while the calculations run
		    myProgressThread.start();
			 
			break;
		default:
		}
	}
	//============================================================================
	@Override
	protected Dialog onCreateDialog(int id) {
	// Used to create the progress dialog which 
	// gets displayed whilst the main calculations run
		Dialog myProgressDialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			Log.d("SBS1", "onCreateDialog ");
			// Runs only the first time for PROGRESS_DIALOG; the managed dialog is reused
			// afterwards, so the view fields found here stay valid for onPrepareDialog and the
			// handler. Other ids get null.
			myProgressDialog = new Dialog(this);
			// Prepare the main view
			myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myProgressDialog.setOwnerActivity(this);
			myProgressDialog.setContentView(R.layout.progressdialog);
			// Get pointers to views within the dialog
			TitleProgressDialogView = (TextView) myProgressDialog.findViewById(R.id.TitleProgressDialog);
			TextProgressDialogView = (TextView) myProgressDialog.findViewById(R.id.TextProgressDialog);
			BestFindProgressDialog = (TextView) myProgressDialog.findViewById(R.id.BestFindProgressDialog);
			PercentProgressProgressDialogView = (TextView) myProgressDialog.findViewById(R.id.PercentProgressProgressDialog);
			bStop = (Button) myProgressDialog.findViewById(R.id.bStop);
		    bStop.setOnClickListener(this);
		    bStop.setEnabled(true);
			ProgressBarId = (ProgressBar) myProgressDialog.findViewById(R.id.ProgressBarId);
			myProgressDialog.setCancelable(true);
			break;
		default:
			myProgressDialog = null;
		}
		return myProgressDialog;
	}
	//============================================================================
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the UI thread together with the activity, so this runs
			// there and may change views. In all-orderings mode the closest miss is shown as an
			// amount or, for percentage tolerance, as 100 * difference / target: a difference of
			// 2.81 against 281 shows 1.00%.
			int iProgress = msg.arg1;
			Log.d("SBS1", "handler iProgress "+iProgress+ ", " + gProgressString);
			TextProgressDialogView.setText(gProgressString);
			if (options.bPrefsAllCombinations) {
				if (gToleranceNumber) {
					BigDecimal bd = new BigDecimal(Double.toString(gSmallestDifferenceSoFar));
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					BestFindProgressDialog.setText("Closest match found within "+bd);
					Log.d("SBS1", "handler Closest match found within "+bd);
				} else {
					BigDecimal bd = new BigDecimal(Double.toString(100 * gSmallestDifferenceSoFar / gTarget));
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					Log.d("SBS1", "handler Closest match found within "+bd+"%");
					BestFindProgressDialog.setText("Closest match found within "+bd+"%");
				}
			} else {
				BestFindProgressDialog.setText("");
			}
			PercentProgressProgressDialogView.setText(iProgress+"%");
			ProgressBarId.setProgress(iProgress);
			// 100 percent closes the dialog and shows the outcome; a stop request closes it on the
			// next message, whatever the percentage.
			if (iProgress >= 100) {
				Log.d("SBS1", "Handler iprogress >= 100");
				dismissDialog();
			}
			if (gDialogFinishReason == PROGRESS_DIALOG_ABORT_ALL_COMBINATIONS) {
				Log.d("SBS1", "Handler PROGRESS_DIALOG_ABORT_ALL_COMBINATIONS");
				dismissDialog();
			}
		}
	};
	//============================================================================
	public void enterNum(String keyPadButtonPressed) {

		// Reads the focused field's text, changes it according to the key, and writes it back with
		// a size that suits its length; a rejected key gives a 50 ms vibration instead of a
		// change.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long vibrateMilliseconds = 50; // More of a bump!
		String sEditNum = "";
		if (gFocus == NUMBER1)	sEditNum = bN1.getText().toString();
		else if (gFocus == NUMBER2)	sEditNum = bN2.getText().toString();
		else if (gFocus == NUMBER3)	sEditNum = bN3.getText().toString();
		else if (gFocus == NUMBER4)	sEditNum = bN4.getText().toString();
		else if (gFocus == NUMBER5)	sEditNum = bN5.getText().toString();
		else if (gFocus == NUMBER6)	sEditNum = bN6.getText().toString();
		else if (gFocus == NUMBER_TARGET)	sEditNum = bTarget.getText().toString();
		else if (gFocus == NUMBER_TOLERANCE)	sEditNum = bTolerance.getText().toString();
		float sizeText;
		// "Bsp" drops the last character and "Clr" empties the field; both vibrate when the field
		// is already empty.
		if (keyPadButtonPressed.equals("Bsp") ) {
			if ( sEditNum.length() > 1) {
				sEditNum = sEditNum.substring(0,sEditNum.length()-1);
			} else if (sEditNum.length() == 1) {
				sEditNum = "";
			} else {
				v.vibrate(vibrateMilliseconds);
			}
		} else if (keyPadButtonPressed.equals("Clr") ) {
			if (!(sEditNum.length() == 0)) {
				sEditNum = "";
			} else {
				v.vibrate(vibrateMilliseconds);
			}
		} else {
			boolean processNumbers = false;
			// Length limits before a key is added: target under 7 characters, tolerance under 3,
			// numbers under 5, so the longest texts are 7, 3 and 5 characters, "." included.
			if (gFocus == NUMBER_TARGET) {
				if (sEditNum.length() < 7)  processNumbers = true;
			} else if (gFocus == NUMBER_TOLERANCE) {
				if (sEditNum.length() < 3)  processNumbers = true;
			} else {
				if (sEditNum.length() < 5)  processNumbers = true;
			}
			if (processNumbers) {
				// A lone "0" is replaced, so "0" then "7" gives "7" rather than "07"; "0" then "."
				// gives ".", which the parsing steps treat as 0.
				if (sEditNum.equals("0")) sEditNum = "";
				if (keyPadButtonPressed.equals("1") ) {
					sEditNum = sEditNum + "1";
				} else if (keyPadButtonPressed.equals("2") ) {
					sEditNum = sEditNum + "2";
				} else if (keyPadButtonPressed.equals("3") ) {
					sEditNum = sEditNum + "3";
				} else if (keyPadButtonPressed.equals("4") ) {
					sEditNum = sEditNum + "4";
				} else if (keyPadButtonPressed.equals("5") ) {
					sEditNum = sEditNum + "5";
				} else if (keyPadButtonPressed.equals("6") ) {
					sEditNum = sEditNum + "6";
				} else if (keyPadButtonPressed.equals("7") ) {
					sEditNum = sEditNum + "7";
				} else if (keyPadButtonPressed.equals("8") ) {
					sEditNum = sEditNum + "8";
				} else if (keyPadButtonPressed.equals("9") ) {
					sEditNum = sEditNum + "9";
				} else if (keyPadButtonPressed.equals("0") ) {
					sEditNum = sEditNum + "0";
				} else if (keyPadButtonPressed.equals(".") ) {
					// Only one decimal point is allowed; a second one vibrates.
					if (!sEditNum.contains(".")) {
						sEditNum = sEditNum + ".";
					} else {
						v.vibrate(vibrateMilliseconds);
					}
				}
			} else {
				v.vibrate(vibrateMilliseconds);
			}
		}
		// Target and tolerance use size 35. Numbers shrink as they grow: 30 up to 3 characters, 25
		// at 4 and 20 at 5, so "120" followed by "5" gives "1205" at size 25.
		if (gFocus == NUMBER_TARGET||gFocus == NUMBER_TOLERANCE) { // A bit bigger
			sizeText = 35;
		} else {
			if (sEditNum.length() <= 3) {
				sizeText = 30;
			} else if (sEditNum.length() == 4) {
				sizeText = 25;
			} else {
				sizeText = 20;
			}
		}

		// The text goes back to the same focused field it was read from.
		if (gFocus == NUMBER1) {
			bN1.setText(sEditNum);
			bN1.setTextSize(sizeText);
		}  else if (gFocus == NUMBER2) {
			bN2.setText(sEditNum);
			bN2.setTextSize(sizeText);
		}   else if (gFocus == NUMBER3) {
			bN3.setText(sEditNum);
			bN3.setTextSize(sizeText);
		}   else if (gFocus == NUMBER4) {
			bN4.setText(sEditNum);
			bN4.setTextSize(sizeText);
		}   else if (gFocus == NUMBER5) {
			bN5.setText(sEditNum);
			bN5.setTextSize(sizeText);
		}   else if (gFocus == NUMBER6) {
			bN6.setText(sEditNum);
			bN6.setTextSize(sizeText);
		}   else if (gFocus == NUMBER_TARGET) {
			bTarget.setText(sEditNum);
			bTarget.setTextSize(sizeText);
		}   else if (gFocus == NUMBER_TOLERANCE) {
			bTolerance.setText(sEditNum);
			bTolerance.setTextSize(sizeText);
		} 
	}
}// end of the main activity class
