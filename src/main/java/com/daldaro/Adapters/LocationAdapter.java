/*
 * Shows a list of servers in a RecyclerView, with each row's title, flag image and a latency icon
 * coloured from the server's latency value. The constructor and updateList queue one AdapterTask
 * per server on a shared 20-thread pool. Each task reaches doPing, which claims only servers still
 * at -2 by setting -4, measures with LatencyTester, stores the result and refreshes that row on
 * the activity's UI thread. Every bind also queues a ping, but claimed or measured servers are
 * skipped. Clicking a row shuts the pool down and hands the server to the click listener.
 */
package com.daldaro.Adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaro.Models.ServerInit;
import com.daldaro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import latency.LatencyTester;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    public interface onLocationClick {
        void onClick(ServerInit location);
    }

    /**
     * Shared by all ping tasks of this adapter; once onRootClick shuts it down, execute rejects
     * new tasks and pingThis swallows the rejection, so this instance pings nothing more.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(20);

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        TextView title;
        CircleImageView imageView;
        ImageView ping;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.box_server);
            this.title = itemView.findViewById(R.id.txt_server_name);
            this.ping = itemView.findViewById(R.id.img_speed);
            this.imageView = itemView.findViewById(R.id.img_flag_server);
        }

        private void onRootClick(ServerInit serv, View view) {
            try {
                // shutdownNow also interrupts measurements already running before the listener
                // gets the server.
                executorService.shutdownNow();
            } catch (Exception ignored) {
            }
            // This is the adapter's listener field, not the interface type of the same name.
            onLocationClick.onClick(serv);
        }

        public void bind(ServerInit serv, int index) {
            root.setVisibility(View.VISIBLE);
            title.setText(serv.getTitle());

            // 0 means no known flag code; clearing the drawable keeps a recycled row from showing
            // the previous server's flag.
            int flag = locationToResource(serv);
            if (flag == 0) {
                imageView.setImageDrawable(null);
            } else {
                imageView.setImageResource(flag);
            }

            // Visibility and icon are reset on every bind because the -5 and -1 cases change them
            // on a holder that may be reused.
            ping.setVisibility(View.VISIBLE);
            ping.setImageResource(R.drawable.chart);

            // Negative values are states, not times: -5 hides the icon, -4 marks a server doPing
            // has claimed, -3 and -2 show white, and -1 swaps in the red cross.
            switch (serv.getLatency()) {
                case -5:
                    ping.setVisibility(View.GONE);
                    break;
                case -4:
                    ping.setColorFilter(ping.getContext().getResources().getColor(R.color.light_grey));
                    break;
                case -3:
                case -2:
                    ping.setColorFilter(ping.getContext().getResources().getColor(R.color.white));
                    break;
                case -1:
                    ping.setImageResource(R.drawable.times);
                    ping.setColorFilter(ping.getContext().getResources().getColor(R.color.red));
                    break;
                default:
                    // Measured times map as, for example, 900 to green, 2500 to yellow and 5000 to
                    // red.
                    if (serv.getLatency() <= 1500) {
                        ping.setColorFilter(ping.getContext().getResources().getColor(R.color.green));
                    } else if (serv.getLatency() <= 4000) {
                        ping.setColorFilter(ping.getContext().getResources().getColor(R.color.yellow));
                    } else {
                        ping.setColorFilter(ping.getContext().getResources().getColor(R.color.red));
                    }
                    break;
            }

            // Safe to repeat on each bind because doPing ignores any server whose latency is no
            // longer -2.
            pingThis(serv, index);

            // A fresh listener per bind captures the server now shown in this holder.
            root.setOnClickListener(v -> onRootClick(serv, v));
        }
    }

    private List<ServerInit> servers;
    private BaseActivity activity;
    private LocationAdapter.onLocationClick onLocationClick;

    public LocationAdapter(List<ServerInit> servers, BaseActivity _activity, onLocationClick onLocationClick) {
        super();
        this.servers = servers;
        activity = _activity;
        this.onLocationClick = onLocationClick;

        // Pings start before any row is bound; each result refreshes the row at the index captured
        // here.
        for (int i = 0; i < servers.size(); i++) {
            pingThis(servers.get(i), i);
        }
    }

    @Override
    public LocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.location_item, parent, false);
        return new LocationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationAdapter.ViewHolder viewHolder, int position) {
        viewHolder.bind(servers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public List<ServerInit> getList() {
        return servers;
    }

    public void updateList(List<ServerInit> newServers) {
        // An empty list is ignored and the old list stays.
        if (newServers.size() == 0) return;

        servers = newServers;

        for (int i = 0; i < servers.size(); i++) {
            // Only the new servers are queued, each with its position in the new list.
            pingThis(servers.get(i), i);
        }
    }

    private void pingThis(ServerInit serv, int index) {
        try {
            // After the pool is shut down execute throws RejectedExecutionException, which is
            // dropped here.
            executorService.execute(new AdapterTask(this, serv, index));
        } catch (Exception ignored) { }
    }

    /**
     * Static entry point that AdapterTask mode 0 calls from a pool thread.
     */
    public static void pingServer(LocationAdapter adapter, ServerInit serv, int index) {
        adapter.doPing(serv, index);
    }

    private void doPing(ServerInit serv, int index) {
        try {
            // Marking the server -4 before measuring makes pings that run after this point skip
            // it. The check and the mark are one step, so two pings never both take a server.
            boolean mine;
            synchronized (serv) {
                mine = serv.getLatency() == -2;
                if (mine) serv.setLatency(-4);
            }
            // Only the thread that moved the server from -2 to -4 measures it.
            if (mine) {

                String config = serv.getServer()
                                    .getConfig();
                LatencyTester tester = LatencyTester.getInstance();
                int latency = tester.measure(config);

                // The result passes through a String and is parsed back to an int in applyLatency.
                applyLatency(serv, index, String.valueOf(latency));
            }
        } catch (Exception ignored) {}
    }

    private void applyLatency(ServerInit serv, int index, String rtt) {
        // Written from the pool thread; the row is redrawn later, on the UI thread.
        serv.setLatency(Integer.parseInt(rtt));

        // The index is the position captured when the ping was queued.
        activity.runOnUiThread(() -> notifyItem(index));
    }

    private void notifyItem(int index) {
        try {
            notifyItemChanged(index);
        } catch (Exception ignored) {}
    }

    /**
     * Maps the server's photo code to a flag drawable; a null server, an empty code or an unlisted
     * code gives 0, which bind shows as no image.
     */
    public static int locationToResource(ServerInit serv) {
        if (serv == null) {
            return 0;
        } else if (!serv.getPhoto()
                        .isEmpty()) {

            String locationCity = serv.getPhoto();
            String s = locationCity;
            switch(s) {
            	case "us":
            		return R.drawable.usa;
            	case "gr":
            		return R.drawable.german;
            	case "ir":
            		return R.drawable.iran;
                case "ca":
                    return R.drawable.canada;
            	case "tr":
            		return R.drawable.turkey;
            	case "uk":
            		return R.drawable.uk;
            	case "fr":
            		return R.drawable.france;
            	case "nl":
            		return R.drawable.netherlands;
            	case "fin":
            		return R.drawable.finland;
                case "global":
                    return R.drawable.unknown_flag;
                default:
                    break;
            }
        }

        return 0;
    }
}
