/* Stand-in for the platform: a localised text, held in one locale; a plain bean for JSON. */
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString {
    private String localeValue;

    public LocaleString() {
    }

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String getLocaleValue() {
        return localeValue;
    }

    public void setLocaleValue(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String toString() {
        return localeValue;
    }
}
