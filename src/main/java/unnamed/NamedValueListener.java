package unnamed;

/**
 * Listener that receives a value together with its name.
 */
public abstract interface NamedValueListener {

    /**
     * Receives the event name and its value as LayoutMetrics.
     */
    public void onValueChanged(String par1EventName, LayoutMetrics par2Value);
}
