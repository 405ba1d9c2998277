/*
 * Holds one ResultCallback passed at construction and hands it back through getCallback; the relay
 * never invokes it itself.
 */
package app.bridge;

public class ResultRelay {
   private ResultRelay.ResultCallback callback = null;

   public ResultRelay(ResultRelay.ResultCallback cb) {
      this.callback = cb;
   }

   public ResultRelay.ResultCallback getCallback() {
      return this.callback;
   }

   public interface ResultCallback {
      void onResult(String type, String code, String message, String data);

      void onCancel();
   }
}
