/* Stand-in for the platform: how to join two data sets; it changes nothing here. */
package kd.bos.algo;

public class JoinHint {
    private boolean useMerge;

    public void setUseMerge(boolean useMerge) {
        this.useMerge = useMerge;
    }
}
