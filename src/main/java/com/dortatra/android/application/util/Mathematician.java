package com.dortatra.android.application.util;

import java.util.Random;

/**
 * Mathematician class provides useful methods.
 */
public class Mathematician {

    /**
     * Statics
     */
    private static final String TAG = Mathematician.class.getSimpleName();

    private static final boolean DEBUG_ENABLED = false;

    /**
     * Upper case.
     */
    private static final String[] ROMAN_NUMBERS = new String[]{
            "M", "CM",
            "D", "CD",
            "C", "XC",
            "L", "XL",
            "X", "IX",
            "V", "IV",
            "I"
    };

    /**
     * Values of the roman numbers.
     */
    private static final int[] ROMAN_VALUES = new int[] {
            1000, 900,
            500, 400,
            100, 90,
            50, 40,
            10, 9,
            5, 4,
            1
    };


    /**
     * Member variables.
     */
    private final Random RANDOM;


    /**
     * Uses an unseeded Random, so values differ between runs. Pass a seeded Random for repeatable
     * values.
     */
    public Mathematician() {
        this(new Random());
    }

    public Mathematician(Random random) {
        this.RANDOM = random;
    }

    /**
     * Roman number conversion.
     * @param number Number to convert to roman.
     * @param uppercase True if the string contains uppercase characters.
     * @return Roman number, e.g. MCMXCIV for 1994.
     * @throws java.lang.IllegalArgumentException If given number is <code>0</code> or less than <code>0</code>.
     */
    public String intToRoman(int number, boolean uppercase) {
        // Zero and negative numbers are rejected before anything else.
        if (number <= 0) throw new IllegalArgumentException("");

        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            for (; number >= ROMAN_VALUES[i]; number -= ROMAN_VALUES[i]) roman.append(ROMAN_NUMBERS[i]);
        }
        return uppercase ? roman.toString() : roman.toString().toLowerCase();
    }

    /**
     * Get a random boolean value.
     * @return True or false randomly.
     */
    public boolean randomBoolean() {
        return RANDOM.nextBoolean();
    }

    /**
     * Returns the next pseudorandom, uniformly distributed double value between 0.0 and 1.0 from this random number generator's sequence.
     */
    public double randomDouble() {
        return RANDOM.nextDouble();
    }

    /**
     * Returns the next pseudorandom, uniformly distributed double value between 0.0 and given max from this random number generator's sequence.
     */
    public double randomDouble(double max) {
        // Scales [0, 1) by max. For example, max 10 gives values in [0, 10), and a negative max
        // gives (max, 0].
        return RANDOM.nextDouble() * max;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed double value between given min and max from this random number generator's sequence.
     */
    public double randomDouble(double min, double max) {
        // For example, min 2 and max 5 with a draw of 0.5 gives 3.5. The result lies in [min,
        // max).
        return randomDouble() * (max - min) + min;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed float value between 0.0 and 1.0 from this random number generator's sequence.
     */
    public float randomFloat() {
        return RANDOM.nextFloat();
    }

    /**
     * Returns the next pseudorandom, uniformly distributed float value between 0.0 and given max from this random number generator's sequence.
     */
    public float randomFloat(float max) {
        // Scales [0, 1) by max, so max itself is never returned.
        return RANDOM.nextFloat() * max;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed float value between given min and max from this random number generator's sequence.
     */
    public float randomFloat(float min, float max) {
        // For example, min 1 and max 3 with a draw of 0.25 gives 1.5.
        return randomFloat() * (max - min) + min;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed int value between 0 and max value from this random number generator's sequence.
     * @param max Max boundary for random value.
     * @return Random number between 0 and max.
     * If max is <code>0</code> or less it returns <code>-1</code> value.
     */
    public int randomInt(int max) {
        // Unlike Random.nextInt, max is included: max 3 gives 0 to 3. A max of 0 or less gives -1,
        // so callers must tell that apart from a real result.
        return (max > 0) ? RANDOM.nextInt(max + 1) : -1;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed int value between given min and max value from this random number generator's sequence.
     * @param min Minimum boundary for random value.
     * @param max Maximum boundary for random value.
     * @return Random number between min and max.
     * If max is less than min or min value is <code>0</code> or less it returns <code>-1</code> value.
     */
    public int randomInt(int min, int max) {
        // For example, min 2 and max 5 gives 2 + randomInt(3), which is 2 to 5 inclusive. Equal
        // bounds return min without drawing. A min of 0 or less gives -1.
        return (min > 0 && max >= min) ? min + (max > min ? randomInt(max - min) : 0) : -1;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed long value from this random number generator's sequence.
     */
    public long randomLong() {
        return RANDOM.nextLong();
    }

    /**
     * Returns the next pseudorandom, uniformly distributed long value between 0 and given max from this random number generator's sequence.
     */
    public long randomLong(long max) {
        // Truncates toward zero: max 10 gives 0 to 9, never 10.
        return (long) (RANDOM.nextDouble() * max);
    }

    /**
     * Returns the next pseudorandom, uniformly distributed long value between given min and max from this random number generator's sequence.
     */
    public long randomLong(long min, long max) {
        // For example, min 3 and max 7 gives 3 to 6 after truncation; max itself is never
        // returned.
        return (long) (min + RANDOM.nextDouble() * (max - min));
    }
}
