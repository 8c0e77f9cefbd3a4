/*
 * A fixed set of currencies or units with a numeric id and a string resource for its title.
 */
package registry;

import java.util.List;

/** A group of currencies (or units) that convert into each other. */
public class CurrencyGroup {

    public final int id;
    public final int titleRes;
    public final List<CurrencyRate> list;

    public CurrencyGroup(int id, int titleRes, List<CurrencyRate> list) {
        this.id = id;
        this.titleRes = titleRes;
        this.list = list;
    }
}
