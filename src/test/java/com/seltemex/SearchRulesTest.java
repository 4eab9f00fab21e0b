/*
 * Calls the search's evaluation methods directly on a started numbers screen, bypassing the keypad
 * and the background task. numbers() loads the activity fields that a search would set. evaluate()
 * then picks whole-number or decimal evaluation for six operator symbols and returns the formula
 * text, or "" when nothing fell within tolerance. The tests cover tolerance as a number or a
 * percentage, clamping, whole-number steps, agreement between each formula and its value, a single
 * ordering, and one arithmetic step.
 */
package com.seltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that a search rests on, run on a started numbers screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
	/**
	 * The operator symbols. As App.eval reads them, "&" takes a root: a & b is a to the power 1/b.
	 */
	static final String[] OPS = {"+", "-", "*", "/", "^", "&"};

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	LettersAndNumbers a;

	@Before
	public void start() throws Exception {
		a = App.start(tmp.getRoot(), null);
	}

	/** Loads the numbers, their display text and the target as a search would. */
	void numbers(double target, double tolerance, double... n) {
		// Also resets the closest difference to MAX_VALUE, so that the first evaluation can record
		// a best answer.
		a.n0 = n;
		a.gN0 = text(n[0]); a.gN1 = text(n[1]); a.gN2 = text(n[2]);
		a.gN3 = text(n[3]); a.gN4 = text(n[4]); a.gN5 = text(n[5]);
		a.gTarget = target;
		a.gTolerance = tolerance;
		a.gSmallestDifferenceSoFar = Double.MAX_VALUE;
	}

	static String text(double n) {
		// Whole values are written without a decimal part: 7.0 becomes "7", and 3.5 stays "3.5".
		return n == Math.rint(n) ? Long.toString((long) n) : Double.toString(n);
	}

	String evaluate(boolean whole, boolean toleranceNumber, String... ops) {
		// The last flag chooses tolerance as a plain number when true and as a percentage of the
		// target when false.
		return whole ? a.EvaluateInteger(ops[0], ops[1], ops[2], ops[3], ops[4], ops[5], a.n0, toleranceNumber)
				: a.EvaluateDecimal(ops[0], ops[1], ops[2], ops[3], ops[4], ops[5], a.n0, toleranceNumber);
	}

	@Test
	public void toleranceIsANumberOrAPercentageOfTheTarget() {
		String[] plus = {"+", "+", "+", "+", "+", "+"};
		numbers(281.05, 0.05, 281, 0, 0, 0, 0, 0);
		// |281 - 281.05| = 0.05 is accepted, but 0.06 in the next case is rejected.
		assertFalse(evaluate(false, true, plus).isEmpty()); // 281 is within 0.05 of 281.05
		numbers(281.06, 0.05, 281, 0, 0, 0, 0, 0);
		assertEquals("", evaluate(false, true, plus));
		assertEquals("", evaluate(true, true, plus));
		numbers(281.14, 0.05, 281, 0, 0, 0, 0, 0); // 0.05 % of 281.14 is 0.14
		assertEquals("", evaluate(false, true, plus));
		// As a percentage, 0.05 % of 281.14 admits 281.
		assertFalse(evaluate(false, false, plus).isEmpty());
		assertFalse(evaluate(true, false, plus).isEmpty());
	}

	@Test
	public void toleranceAndTargetAreClampedBeforeTheyAreUsed() {
		String[] plus = {"+", "+", "+", "+", "+", "+"};
		// A tolerance of 0 is raised to 0.01, and 281.01 - 281 = 0.01 still passes.
		numbers(281.01, 0, 281, 0, 0, 0, 0, 0);
		assertFalse(evaluate(true, true, plus).isEmpty());
		assertEquals(0.01, a.gTolerance, 0);
		// A tolerance of 150 % is cut to 99 %.
		numbers(281, 150, 0, 0, 0, 0, 0, 0);
		assertEquals("", evaluate(false, false, plus)); // 0 is outside 99 % of 281
		assertEquals(99, a.gTolerance, 0);
		// A negative target is raised to 0.01, so a sum of 0 lies within 0.05 of it.
		numbers(-5, 0.05, 0, 0, 0, 0, 0, 0);
		assertFalse(evaluate(false, true, plus).isEmpty());
		assertEquals(0.01, a.gTarget, 0);
	}

	@Test
	public void wholeNumberStepsRejectAFractionOnTheWay() {
		numbers(7, 0.05, 7, 2, 2, 1, 1, 1);
		String[] ops = {"+", "/", "*", "*", "*", "*"}; // (7/2)*2 makes 7 through 3.5
		assertEquals("", evaluate(true, true, ops));
		// Decimal steps accept the same operators and show the bracketing used.
		assertEquals("((7/2)*(2*1))*(1*1)", evaluate(false, true, ops).replace(" ", ""));
	}

	/**
	 * Every formula found, or kept as the closest so far, shows the value that it was tested with.
	 * Sets with a leading "-" are checked for the closest only: a search tries each of them after
	 * the same operators with "+", and stops at the first formula found.
	 */
	@Test
	public void everyShapeShowsTheFormulaOfItsValue() {
		for (boolean whole : new boolean[] {true, false}) {
			Set<String> shapes = new HashSet<>();
			for (int target = 1; target <= 40; target++) {
				numbers(target, 0.05, 2, 3, 5, 7, 11, 13);
				// Each i selects a leading "+" or "-" by i/1024 and five operators from the first
				// four by base-4 digits. For example, 1029 gives "-", "+", "+", "+", "-", "-".
				for (int i = 0; i < 2 * 1024; i++) {
					String[] ops = {OPS[i / 1024], OPS[i / 256 % 4], OPS[i / 64 % 4], OPS[i / 16 % 4], OPS[i / 4 % 4], OPS[i % 4]};
					double closest = a.gSmallestDifferenceSoFar;
					String found = evaluate(whole, true, ops);
					if (!found.isEmpty() && i < 1024) {
						assertEquals(found, a.gResult, App.eval(found), 1e-9);
						assertEquals(found, target, a.gResult, 0.05);
						// Turning numbers into n and operators into o reduces each formula to its
						// bracket shape.
						shapes.add(found.replaceAll("[0-9]+", "n").replaceAll("[-+*/^&]", "o"));
					} else if (found.isEmpty() && a.gSmallestDifferenceSoFar < closest) {
						String best = a.gBestAnswerSoFar.toString();
						// Whenever the closest difference improves, the formula stored for it must
						// evaluate to exactly that difference from the target.
						assertEquals(best, a.gSmallestDifferenceSoFar, Math.abs(App.eval(best) - target), 1e-9);
					}
				}
			}
			// Each of whole-number and decimal evaluation must produce 14 distinct shapes over
			// targets 1 to 40.
			assertEquals("shapes found " + shapes, 14, shapes.size()); // 3d repeats 2b
		}
	}

	@Test
	public void allCombinationsOffTriesOnlyTheEnteredOrder() {
		a.bN1.setText("1");
		a.bN2.setText("2");
		a.bN3.setText("3");
		a.bN4.setText("4");
		a.bN5.setText("5");
		a.bN6.setText("6");
		numbers(0, 0.05, 1, 2, 3, 4, 5, 6);
		// The target is raised until the entered order alone no longer reaches it. All orderings
		// then find it, and gProgress ends at 720, which is 6!.
		int target = 1;
		while (a.calculateFirstAnswer(a.n0, false, true, true, true) == 1) a.gTarget = ++target;

		assertEquals(1, a.calculateFirstAnswer(a.n0, true, true, true, true));
		assertEquals(target, a.gResult, 0.05);
		assertEquals(720, a.gProgress);
	}

	@Test
	public void oneStepAppliesTheSignAndTheOperator() {
		// The sign applies to the first operand. For example, "-" 5 "+" 3 gives -5 + 3 = -2, and
		// "&" 3 on 8 gives the cube root, 2. An unrecognised "%" gives 0.
		assertEquals(8, LettersAndNumbers.dDoubleDouble("+", 2, "^", 3), 0);
		assertEquals(2, LettersAndNumbers.dDoubleDouble("+", 8, "&", 3), 1e-12);
		assertEquals(-2, LettersAndNumbers.dDoubleDouble("-", 5, "+", 3), 0);
		assertEquals(2.5, LettersAndNumbers.dDoubleDouble("+", 5, "/", 2), 0);
		assertEquals(0, LettersAndNumbers.dDoubleDouble("+", 5, "%", 2), 0);
		assertTrue(a.isDoubleAnInt(-4));
		assertFalse(a.isDoubleAnInt(3.5));
		assertFalse(a.isDoubleAnInt(Double.NaN));
		// 5/0 is infinity, which is not counted as a whole number.
		assertFalse(a.isDoubleAnInt(LettersAndNumbers.dDoubleDouble("+", 5, "/", 0)));
	}

	@Test
	public void savedDecimalsComeBackAsWritten() throws Exception {
		// Decimal values 1.5 and 7.25 keep their fraction, and the tolerance 10 is also loaded
		// into gTolerance.
		LettersAndNumbers restored = App.start(tmp.newFolder(), "1.5,2.0,3.0,4.0,5.0,6.0,7.25,10.0");

		assertEquals("[1.5, 2, 3, 4, 5, 6, 7.25, 10]", Arrays.toString(NumbersScreenTest.fields(restored)));
		assertEquals(10, restored.gTolerance, 0);
	}
}
