/*
 * Callback interface; implementations handle each AdEvent passed to visit.
 */
package unnamed;

public interface AdVisitor {
    void visit(AdEvent event);
}
