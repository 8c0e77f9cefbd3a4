/*
 * A single currency or unit with its two conversion factors. Converting multiplies by one and
 * divides by the other, through the group's base unit.
 */
package registry;

/**
 * One currency (or unit) of a group: rate is how many base units one of it is worth, inverse how
 * many of it one base unit is worth.
 */
public class CurrencyRate {

    public final int id;
    public final String name;
    public final double rate;
    public final double inverse;

    public CurrencyRate(int id, String name, double rate, double inverse) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.inverse = inverse;
    }

    /** The amount of this, in the other. */
    public double convert(double amount, CurrencyRate into) {
        // Goes through base units. For example, with amount 10, rate 2 and into.inverse 0.5, the
        // result is 10 × 2 × 0.5 = 10.
        return amount * rate * into.inverse;
    }
}
