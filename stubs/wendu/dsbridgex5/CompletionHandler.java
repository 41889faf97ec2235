// Stand-in for DSBridge-Android's x5 CompletionHandler (wendu.dsbridgex5, served only by JitPack):
// hands a bridged call's result back to the page.
package wendu.dsbridgex5;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
