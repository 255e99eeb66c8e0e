/*
 * Shows a measured latency on the activity's IP text. When the reading fails while a best server
 * is marked, it waits out a three-second grace period. It then resets the selected server's
 * latency and either restarts the best-server search or reloads ads.
 */
package app.background;

import android.widget.TextView;

import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

public final class LatencyRetryTask implements Runnable {
   public final ConnectionActivity activity;
   public final long latency;

   public LatencyRetryTask(ConnectionActivity activity, long latency) {
      this.activity = activity;
      this.latency = latency;
   }

   @Override
   public final void run() {
      long latencyValue = this.latency;

      // Only a positive value counts as a result; 0 and negative values fall through to the
      // failure path.
      if (latencyValue > 0L) {
         TextView currentIpTextView = this.activity.currentIpText;
         currentIpTextView.setText(latencyValue + " ms");
         return;
      }
      TextView currentIpTextView = this.activity.currentIpText;
      currentIpTextView.setText("-1 ms");
      if(ConnectionActivity.bestServerFound){
         // The deadline is static, so it is shared across instances; a failure before the deadline
         // passes does nothing further.
         if(ConnectionActivity.latencyFailureDeadline == 0L){
            ConnectionActivity.latencyFailureDeadline = System.currentTimeMillis() + 3000L;
            return;
         } else if (ConnectionActivity.latencyFailureDeadline < System.currentTimeMillis()){
            ConnectionActivity.latencyFailureDeadline = 0L;
            int index = 0;

            // Reset the latency of the currently selected server
            while(index < this.activity.serverList.size()) {
               ServerInit server = (ServerInit)this.activity.serverList.get(index);
               if (((ServerInit)this.activity.serverList.get(index)).getData().equals(this.activity.selectedServer.getData())) {
                  server.setLatency(-2);
                  server.setLatency(-1);
                  this.activity.serverList.set(index, server);
                  ((ServerInit)this.activity.serverList.get(index)).setLatency(-1);
                  break;
               }

               ++index;
            }

            // Example with five servers: a match at index 2 gives 2 >= 4 false, so ads reload. A
            // match at index 4, or no match (index 5), restarts the search.
            if (index >= this.activity.serverList.size() - 1) {
               ConnectionActivity.bestServerFound = false;
               this.activity.findBestButton.callOnClick();
               return;
            }

            this.activity.initAdsSafely();
         }
      }
   }
}
