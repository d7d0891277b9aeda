/* Stand-in for the platform: a text in the current locale. */
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
