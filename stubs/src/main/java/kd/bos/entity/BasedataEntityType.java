/* Stand-in for the platform: a base data entity (primary key id, number property number, name property name). */
package kd.bos.entity;

public class BasedataEntityType extends RefEntityType {
    public BasedataEntityType(String name) {
        super(name);
    }
}
