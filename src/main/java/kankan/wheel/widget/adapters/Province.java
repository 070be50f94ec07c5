/*
 * Serializable pair of public fields, name and id, with a no-argument constructor.
 */
package kankan.wheel.widget.adapters;

import java.io.Serializable;

/**
 * One entry of the city list asset: its name and id.
 */
public class Province implements Serializable {
    public String name;
    public int id;

    public Province() {
    }
}
