/*
 * Main screen of a V2Ray-based VPN client: it gates setup on a native check of the app's
 * signing-certificate hash, then loads settings, ads and the cached server list, restores the last
 * chosen server and tracks the tunnel through V2RAY_CONNECTION_INFO broadcasts. onCreate must
 * succeed before setupScreen runs; any failure finishes the activity. Tunnel state lives in static
 * fields (connectionState, lastVpnState, needsRestart, adLoadState) so it outlives a recreated
 * instance, and the receiver, startVpn and disconnectVpn keep it in step with updateConnectionUi.
 * Background work goes to runnable and listener classes that get this activity plus an integer
 * mode.
 */
package com.daldaro;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.liza.dialog.cutedialog;
import com.daldaro.Adapters.AdapterTask;
import com.daldaro.Adapters.LocationAdapter;
import com.daldaro.Models.AdsObject;
import com.daldaro.Models.ServerInit;

import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import listeners.ActivityClickListener;
import listeners.ServerSelectedCallback;
import listeners.StoreMenuClickListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;

import v2ray.V2RayController;

import app.background.ServerSearchRunnable;
import app.background.ConnectionTaskRunnable;
import app.background.ConnectionUiRunnable;
import app.background.ServerListTask;
import app.background.ConnectionCheckListener;
import app.background.UpdateCheckListener;
import app.background.MainClickListener;
import app.background.ConnectClickListener;
import app.background.ConnectionActionRunnable;
import app.background.AdInitListener;
import app.background.StateSyncRunnable;
import app.background.SetupRunnable;

import app.startup.CallbackAdapter;
import util.AppSetup;
import app.startup.RemoteConfig;
import app.startup.ConfigLoader;
import app.startup.CryptoUtils;

import vpn.VpnStarter;

/**
 * Public fields double as shared state for the helper classes: ServerListCallback replaces
 * serverList and ServerFetchCallback clears serverUpdateThread, so their types and meanings must
 * stay in step with those classes.
 */
public class ConnectionActivity extends BaseActivity {

    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // onCreate calls any of the three native methods below.
        System.loadLibrary("daldaro");
    }

    /**
     * Both key halves stay empty until onCreate's signature check passes; being static, they
     * survive a recreated activity and are readable without an instance.
     */
    public static String keyLast16 = "";
    public static String keyFirst16 = "";

    // Native methods
    private static native String last16(String key);

    private static native String first16(String key);

    private static native String checkfinal2(String key);

    /**
     * 0 means nothing started, 1 the ad SDK is initializing, 2 a banner may be built, 3 finished
     * or ads turned off; volatile so a value written on another thread is seen here.
     */
    public static volatile int adLoadState = 0;

    /**
     * Read in onPause: while true, leaving the screen may drop the connection, depending on the
     * abondon preference.
     */
    public static boolean vpnBusy = false;
    /**
     * Last STATE string taken from a broadcast; disconnectVpn resets it to the empty string, so
     * the next connected broadcast is treated as a fresh connection.
     */
    public static String lastVpnState = "";
    public Thread statusThread;
    ////@Views
    public AlertDialog loadingDialog;
    public Snackbar locationSnackbar;
    public View locationView;
    public Snackbar.SnackbarLayout snackbarLayout;
    public RecyclerView locationList;
    public LocationAdapter locationAdapter;
    public AppCompatButton findBestButton;
    public TextView serverNameText, timeText, uploadText, downloadText, currentIpText, statusText,
            statusConnectionText;
    public ConstraintLayout serverBox, connectButton;
    public CircleImageView flagImage;
    //Google Ads
    public String openAppAdKey = null, bannerAdKey = null, fullScreenAdKey = null, fullScreenAdKey2 = null, fullScreenAdKey3 = null;
    public AdSize bannerAdSize = null;
    /**
     * Unless true, onResume puts the default label back on the find-best button.
     */
    public static boolean bestServerFound = false;

    public static long latencyFailureDeadline = 0;

    public Thread serverUpdateThread = null;
    ////@Server Vars
    public boolean adTunnelEnabled = false;
    /**
     * Final, so helpers holding this reference always see the current contents; it starts from the
     * database cache and is refilled in place by ServerListCallback.
     */
    public final ArrayList<ServerInit> serverList = new ArrayList<>();
    public final RemoteConfig databaseHelper = new RemoteConfig(this);
    public final ConfigLoader configLoader = new ConfigLoader();
    public Thread serverListThread = null;
    /**
     * updateConnectionUi also treats -1 as disconnected and ignores any other value not listed
     * here.
     */
    private static final int
            CONNECTED = 1,
            CONNECTING = 2,
            DISCONNECTED = 3;
    /**
     * Static, so a recreated activity starts from the last known state; the first instance starts
     * disconnected.
     */
    public static int connectionState = DISCONNECTED;
    public ServerInit selectedServer = null;
    // Receivers
    public BroadcastReceiver stateReceiver;
    //Loading
    public AlertDialog adDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        cutedialog.showDialog(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        // The string "null" marks a failed lookup. If it is still "null" after this block,
        // CryptoUtils.getSignatureHash is used instead.
        String signatureSha = "null";
        try {
            // Get the signatures.
            PackageInfo info;
            // Only the first signing certificate is hashed; if the lookup or digest throws,
            // signatureSha keeps its marker and the fallback below is used.
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signatures = info.signatures[0].toByteArray();
            // The SHA-256 digest is formatted as colon-separated hex before it is compared or
            // passed on.
            signatureSha = CryptoUtils.formatHexWithColons(MessageDigest.getInstance("SHA256").digest(signatures));
        } catch (Exception e) {
        }

        String signature = "null";

        try {
            if (signatureSha.equals("null")) signature = CryptoUtils.getSignatureHash(this);
            else signature = signatureSha;

            // Each failure is turned into an exception so the single catch below closes the
            // screen.
            if (signature.equals("null")) throw new Exception("FUCK YOU");

            // The native check receives the certificate hash; a null, "null" or empty answer
            // counts as a rejection.
            String dex = checkfinal2(signature);
            if (dex == null || dex.equals("null")||dex.isEmpty()) {
                throw new Exception("FUCK YOU");
            }
            // Both halves come from the same native answer and are kept in the static fields
            // above.
            keyFirst16 = first16(dex);
            keyLast16 = last16(dex);

            // The config is fetched only if either ConfigLoader key is still empty; its result
            // goes to a callback that ignores it.
            if (ConfigLoader.firstKey.isEmpty() || ConfigLoader.secondKey.isEmpty()) {
                BooleanResultCallback callback = new BooleanResultCallback();
                ConfigLoader.loadConfig(this, callback);
            }

        } catch (Exception ignored) {
            // finish alone would not end this method, so the return keeps setupScreen from running
            // after a failed check.
            finish();
            return;
        }
        setupScreen();
    }

    /**
     * Everything after the signature check: the main screen's setup.
     */
    public final void setupScreen() {
        databaseHelper.initPrefs(this);
        AppSetup.setup(this);
        // needsRestart may also have been set by the broadcast receiver when a connected session
        // reported a zero duration; in that case setup is abandoned for SplashActivity.
        if (needsRestart) {
            // Cleared before the restart, so the splash's hand-over back here sets up normally.
            needsRestart = false;
            // Restart the SplashActivity
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        // Only the exact value "ac" turns the ad tunnel on; any other string leaves it off.
        adTunnelEnabled = databaseHelper.getPreference("adtunnel").equals("ac");
        setupAds();
        ConnectionCheckListener checkListener = new ConnectionCheckListener(this);
        ConfigLoader.loadConfig(this, checkListener);

        // Loading dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.connection_confirm_layout, null, false);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("Updating servers please wait...");

        CircularProgressIndicator pb = dialogView.findViewById(R.id.pb);

        LinearLayout ll_btn = dialogView.findViewById(R.id.ll_btn);
        builder.setCancelable(false);

        //Ads
        AlertDialog dialog = builder.create();
        // The non-cancellable dialog is shown with only the spinner visible and the button row
        // hidden.
        dialog.show();
        pb.setVisibility(View.VISIBLE);
        ll_btn.setVisibility(View.GONE);

        if (MainApplication.appOpenEnabled) {
            // The timeout defaults to 5 when appopen_timeout is missing or not a number, e.g. "8"
            // gives 8. AdapterTask then gets the dialog, while with app-open ads off it is
            // dismissed right away.
            int timeout = 5;
            try {
                timeout = Integer.parseInt(databaseHelper.getPreference("appopen_timeout"));
            } catch (Exception ignored) {
            }
            new Thread(new AdapterTask(this, timeout, dialog)).start();
        } else dialog.dismiss();
        serverBox = findViewById(R.id.box_server);
        serverNameText = findViewById(R.id.txt_server_name);
        downloadText = findViewById(R.id.txt_download);
        uploadText = findViewById(R.id.txt_upload);
        timeText = findViewById(R.id.txt_time_connect);
        currentIpText = findViewById(R.id.txt_current_ip);
        statusText = findViewById(R.id.txt_status);
        statusConnectionText = findViewById(R.id.txt_status_connection);
        connectButton = findViewById(R.id.btn_connect);
        flagImage = findViewById(R.id.img_flag_server);
        findBestButton = findViewById(R.id.findBest);
        // Shared listener classes take an integer mode; the same class with another mode serves a
        // different control in this screen.
        findBestButton.setOnClickListener(new MainClickListener(this, 0));

        findViewById(R.id.btn_menu).setOnClickListener(new StoreMenuClickListener(3, this));

        //Button Init
        updateConnectionUi(connectionState);
        // The call just above drew the button from the static connectionState, so a recreated
        // screen shows the state it had before.
        connectButton.setOnClickListener(new ConnectClickListener(this, 0));

        // Cached servers are loaded before the network fetch so a list exists right away.
        serverList.clear();
        serverList.addAll(databaseHelper.loadServers());//Save to servers array.
        //Get Server List
        fetchServers();
        // Choose Server
        serverBox.setOnClickListener(new ActivityClickListener(1, this));

        // If the tunnel is already up when the screen is built, the connected look and the status
        // thread start without waiting for a broadcast.
        if (V2RayController.state == V2RayController.V2RayState.V2RAY_CONNECTED) {
            connectionState = CONNECTED;
            updateConnectionUi(connectionState);
            startStatusThread();
        }

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //V2RayController Broadcaster.
                try {
                    // An unknown STATE matches no case and only the speed and duration texts are
                    // updated; missing extras throw, and the catch drops the rest of that
                    // broadcast.
                    switch (intent.getExtras().getSerializable("STATE").toString()) {
                        case "V2RAY_DISCONNECTED":
                            connectionState = DISCONNECTED;
                            // A disconnect arriving right after a connecting broadcast updates the
                            // state but not the UI, so the connecting look stays.
                            if (!lastVpnState.equals("V2RAY_CONNECTING"))
                                updateConnectionUi(connectionState);
                            break;
                        case "V2RAY_CONNECTING":
                            connectionState = CONNECTING;
                            updateConnectionUi(connectionState);
                            break;
                        case "V2RAY_CONNECTED":
                            connectionState = CONNECTED;
                            updateConnectionUi(connectionState);
                            // lastVpnState is updated only at the end of onReceive, so here it
                            // still holds the previous state; only the first connected broadcast
                            // of a session posts StateSyncRunnable mode 2 and starts the status
                            // thread.
                            if (!intent.getExtras().getSerializable("STATE").toString().equals(lastVpnState)) {
                                Handler handler = new Handler();
                                handler.postDelayed(new StateSyncRunnable(2, ConnectionActivity.this), 1000);
                                startStatusThread();
                            }
                            break;
                    }
                    uploadText.setText(intent.getExtras().getString("UPLOAD_SPEED"));
                    downloadText.setText(intent.getExtras().getString("DOWNLOAD_SPEED"));
                    String duration = intent.getExtras().getString("DURATION");
                    if (intent.getExtras().getSerializable("STATE").toString().equals("V2RAY_CONNECTED")) {
                        if (duration != null) {
                            String[] ds = duration.split(":");
                            // Duration is split on colons into three numbers: "00:00:00" has every
                            // part at zero, which stops the tunnel and sets needsRestart for
                            // onResume to act on, while "00:00:07" is just shown. A value without
                            // three parts throws and is dropped by the catch.
                            if (Integer.parseInt(ds[0]) <= 0 && Integer.parseInt(ds[1]) <= 0 && Integer.parseInt(ds[2]) <= 0) {
                                VpnStarter.stop(ConnectionActivity.this);
                                needsRestart = true;
                            }
                        }
                        timeText.setText(duration);
                    }
                    // Stored last so the comparisons above see the previous state.
                    lastVpnState = intent.getExtras().getSerializable("STATE").toString();
                } catch (Exception ignored) {
                }
            }
        };//Start V2Ray Receiver
        // Only broadcasts with this action reach the receiver.
        IntentFilter filter = new IntentFilter("V2RAY_CONNECTION_INFO");
        // onDestroy unregisters this receiver. Not exported, so only this app's tunnel reaches it.
        ContextCompat.registerReceiver(this, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        configLoader.checkUpdate(this,"", new UpdateCheckListener(this));
        // Restore the last selected server.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // saveSelectedServer keeps this table to the one row it writes; column 0 is that server as
        // JSON, turned back into a ServerInit below.
        Cursor cursor = db.rawQuery("SELECT * FROM h23sjadklastl252fhjkfh76hds", null);
        ServerInit svr = null;
        // With no row, svr stays null and no server is restored.
        if (cursor.getCount() > 0) {
            Gson gson = new Gson();
            // Cursor is not empty
            // Move to the first row
            cursor.moveToFirst();
            // Read data from the cursor
            String data = cursor.getString(0);
            svr = gson.fromJson(data, ServerInit.class);
        }
        // Close the cursor and database connection
        cursor.close();
        db.close();
        selectedServer = svr;
        // saveSelectedServer also calls disconnectVpn. That sets connectionState to DISCONNECTED
        // and stops the tunnel, then the row is rewritten. A tunnel that is already connected is
        // kept: its server is only shown.
        if (selectedServer != null && V2RayController.state == V2RayController.V2RayState.V2RAY_CONNECTED) {
            flagImage.setImageResource(LocationAdapter.locationToResource(selectedServer));
            serverNameText.setText(selectedServer.getTitle());
        } else if (selectedServer != null) saveSelectedServer(selectedServer);
        // An empty cache starts a server search at once on its own thread, alongside fetchServers.
        if (serverList.size() == 0) new Thread(new ServerSearchRunnable(this, 0)).start();
        // Delayed runnables on this thread's looper: the connection task after 1 s, the UI and
        // server-list tasks after 10 s.
        new Handler().postDelayed(new ConnectionTaskRunnable(this, 0), 1000);
        new Handler().postDelayed(new ConnectionUiRunnable(this, 0), 10000);
        new Handler().postDelayed(new ServerListTask(this, 0), 10000);
        // prepare returns null once VPN permission is granted; otherwise the system request is
        // launched and its result goes to CallbackAdapter mode 1.
        Intent it = VpnService.prepare(getApplicationContext());
        if (it != null) vpnPermissionLauncher.launch(it);
        // Rebuilt on every setup from the three full-screen keys, then shuffled so their order
        // varies per run; empty preferences stay as entries.
        adKeys.clear();
        adKeys.add(databaseHelper.getPreference("AD_FULL_SCREEN_KEY"));
        adKeys.add(databaseHelper.getPreference("AD_FULL_SCREEN_KEY2"));
        adKeys.add(databaseHelper.getPreference("AD_FULL_SCREEN_KEY3"));
        Collections.shuffle(adKeys);
    }

    /**
     * Set true by startVpn when a start begins.
     */
    public static boolean vpnStarting = false;
    public static boolean needsRestart = false;

    /**
     * Static interstitials are shown only when non-null and ad_type is admob; this class only
     * reads them.
     */
    public static InterstitialAd connectFullScreenAd = null;
    public static InterstitialAd locationFullScreenAd = null;
    public static InterstitialAd standbyFullScreenAd = null;

    /**
     * Opens the server picker: optional interstitial first, then every server's latency is reset
     * to -2, a new adapter is built over serverList and its view is placed inside an indefinite
     * Snackbar anchored on serverBox. ServerListTask mode 1 then runs on a new thread.
     */
    public final void showLocationList() {
        switch (databaseHelper.getPreference("ad_type")) {
            case "admob":
                if (locationFullScreenAd != null) locationFullScreenAd.show(this);
                break;
        }
        for (int i = 0; i < serverList.size(); i++)
            serverList.get(i).setLatency(-2);
        locationView = LayoutInflater.from(this).inflate(R.layout.location_list, null, false);
        locationSnackbar = Snackbar.make(
                serverBox,
                "",
                Snackbar.LENGTH_INDEFINITE
        );
        // The Snackbar's own layout hosts the inflated list; its padding is cleared and the list
        // view added at index 0.
        snackbarLayout = (Snackbar.SnackbarLayout) locationSnackbar.getView();
        locationList = locationView.findViewById(R.id.location_list_rv);
//close_locations_list
        locationView.setOnClickListener(new MainClickListener(this, 1));

        // The list's earlier adapter lets its pool's threads end once its pings are done.
        if (locationAdapter != null) locationAdapter.executorService.shutdown();
        locationAdapter = new LocationAdapter(serverList, this, new ServerSelectedCallback(this));

        locationList.setAdapter(locationAdapter);
        locationList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(locationView, 0);
        locationSnackbar.show();
        new Thread(new ServerListTask(this, 1)).start();
    }

    /**
     * Replaced with a new list on each startVpn call.
     */
    public ArrayList<String> blockedApps = new ArrayList<>();
    public final ArrayList<String> adKeys = new ArrayList<>();

    /**
     * Always disconnects first, even for null, so changing server drops a live tunnel. For a
     * non-null server it updates the flag and name and replaces the stored row.
     */
    public final void saveSelectedServer(ServerInit server) {
        disconnectVpn();
        if (server == null) return;
        selectedServer = server;
        int resourceId = LocationAdapter.locationToResource(server);
        // A resource id of 0 means no matching flag, so the image is cleared rather than keeping
        // the old one.
        if (resourceId != 0) flagImage.setImageResource(resourceId);
        else flagImage.setImageDrawable(null);
        serverNameText.setText(selectedServer.getTitle());
        //Save To SQLite
        SQLiteDatabase db;
        db = databaseHelper.getWritableDatabase();
        // Delete then insert keeps a single row; each step opens and closes its own database
        // handle.
        db.execSQL("DELETE FROM h23sjadklastl252fhjkfh76hds");
        db.close();
        ContentValues values = new ContentValues();
        values.put("hsjad11s6dk52lfhjkfddatas", new Gson().toJson(server));
        db = databaseHelper.getWritableDatabase();
        db.insert("h23sjadklastl252fhjkfh76hds", null, values);
        db.close();
    }//Save selected server

    // VPN permission request
    @SuppressWarnings("deprecation")
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CallbackAdapter(this, 1)
    );

    /**
     * Starts a connection only from DISCONNECTED. It builds blockedApps, asks for VPN permission
     * if needed, then picks a server and moves to CONNECTING; the tunnel itself is left to
     * ConnectionUiRunnable mode 2, posted 1.5 s ahead.
     */
    public final void startVpn() {
        switch (databaseHelper.getPreference("ad_type")) {
            case "admob":
                if (connectFullScreenAd != null) connectFullScreenAd.show(this);
                break;
        }
        // activeConfig is cleared even when the early return below is taken.
        ConfigLoader.activeConfig = "";
        // Any other state, including CONNECTING, ends the call after the ad and the cleared
        // config.
        if (connectionState != DISCONNECTED) return;
        vpnStarting = true;
        // A new list each call, starting with two fixed package names.
        blockedApps = new ArrayList<>();
        blockedApps.add("com.daldaro");
        blockedApps.add("dev.dev7.lib.v2ray");
        SharedPreferences sharedPreferences = getSharedPreferences("blockedAppList", MODE_PRIVATE);
        try {
            // Read SharedPreferences data (i.e. XML File) and populate it in ArrayList
            Map<String, ?> appsMap = sharedPreferences.getAll();
            // Entries are read by the keys "0" to size-1; e.g. three stored apps under "0", "1",
            // "2" are appended in that order.
            for (int i = 0; i < appsMap.size(); i++) {
                blockedApps.add(String.valueOf(appsMap.get(String.valueOf(i))));
            }
        } catch (Exception error) {
            Log.e("Exception", error.toString());
        }
        Log.e("Exception", "DONE !");
        // When prepare returns an intent, the permission request is launched; the second check
        // below then shows a toast and does not connect in this call.
        Intent intent = VpnService.prepare(getApplicationContext());
        if (intent != null) {
            vpnPermissionLauncher.launch(intent);
        }
        if (connectionState == CONNECTED) {// disconnect VPN
        } else// start VPN
        {
            // Time to Connect
            if (VpnService.prepare(getApplicationContext()) != null)
                Toast.makeText(this, "Vpn not granted", Toast.LENGTH_SHORT).show();
            else {
                disconnectVpn();
                // Three cases: no usable saved server and an empty list fetches servers; a saved
                // server with a non-empty config connects to it; otherwise a random server from
                // the list is chosen.
                if ((selectedServer == null || selectedServer.getServer() == null || selectedServer.getServer().getConfig().isEmpty()) && serverList.size() == 0) {
                    Toast.makeText(this, "Please Wait... Downloading Server List", Toast.LENGTH_SHORT).show();
                    fetchServers();//Fetch.
                } else if (selectedServer != null && selectedServer.getServer() != null && !selectedServer.getServer().getConfig().isEmpty()) {
                    // Connection ok // start VPN
                    connectionState = CONNECTING;
                    updateConnectionUi(connectionState);
                    Handler handler = new Handler();
                    handler.postDelayed(new ConnectionUiRunnable(this, 2), 1500);
                } else if ((selectedServer = serverList.get(new Random().nextInt(serverList.size()))).getServer() != null) {
                    // start VPN
                    connectionState = CONNECTING;
                    // Reached only with a non-empty list, so nextInt gets a positive bound: with 4
                    // servers an index 0 to 3 is picked and stored in selectedServer, even when
                    // its getServer is null and the toast below is shown.
                    updateConnectionUi(connectionState);
                    Handler handler = new Handler();
                    handler.postDelayed(new ConnectionUiRunnable(this, 2), 1500);
                } else
                    Toast.makeText(this, "Bad Server... try another one", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * CONNECTED sets its own button background and returns; CONNECTING and DISCONNECTED (or -1)
     * fall through to the shared disconnect button background at the end. DISCONNECTED also resets
     * the speed, ping and time texts.
     */
    public final void updateConnectionUi(int state) {
        View cb;
        switch (state) {
            case CONNECTED:
                statusConnectionText.setText("Connected");
                statusText.setText("Connected");
                findViewById(R.id.main_constraint).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_gradiant_connect, getTheme()));
                connectButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_gradiant_connect_button, getTheme()));
                return;
            case CONNECTING:
                statusConnectionText.setText("Connecting");
                statusText.setText("Connecting");
                findViewById(R.id.main_constraint).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_gradiant_disconnect, getTheme()));
                cb = connectButton;
                break;
            case -1:
            case DISCONNECTED:
                downloadText.setText("0 kb/s");
                uploadText.setText("0 kb/s");
                currentIpText.setText("- ms");
                timeText.setText("--:--:--");
                statusConnectionText.setText("Disconnected");
                statusText.setText("Disconnected");
                cb = findViewById(R.id.main_constraint);
                Resources resources = getResources();
                Resources.Theme theme = getTheme();
                cb.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.bg_gradiant_disconnect, theme));
                cb = connectButton;
                break;
            default:
                return;
        }
        // Reached only from CONNECTING and DISCONNECTED, where cb is the connect button.
        cb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_gradiant_disconnect_button, getTheme()));
    }//All states

    /**
     * Only one update thread runs at a time. The field is reset only in the catch below, in
     * ServerFetchCallback.onError and in LatencyCallback just before the next round starts.
     */
    public final void startServerUpdate() {
        try {
            // A non-null field means an update is taken, whether or not its thread is still
            // running.
            if (serverUpdateThread == null) {
                serverUpdateThread = new Thread(new ConnectionActionRunnable(this, 2));
                serverUpdateThread.start();
            }//Run One.
        } catch (Exception err) {
            serverUpdateThread = null;//So you can start another one.
            // A failed start retries with ServerSearchRunnable mode 1 on the main looper after 1
            // s.
            Handler handler = new Handler(this.getMainLooper());
            handler.postDelayed(new ServerSearchRunnable(this, 1), 1000);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver is not registered when onCreate returned early.
        if (stateReceiver != null) unregisterReceiver(stateReceiver);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // During a busy connection attempt, leaving the screen disconnects only when the abondon
        // preference is "dis"; errors from disconnecting are ignored.
        if (vpnBusy) {
            if (databaseHelper.getPreference("abondon").equals("dis"))
                try {
                    disconnectVpn();
                    Toast.makeText(this, "Please Stay until connection completed.", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();//You are Back.
        // onRestart and onResume both call startStatusThread; its own checks keep a second thread
        // from starting.
        startStatusThread();
        Handler handler = new Handler();
        handler.postDelayed(new ConnectionActionRunnable(this, 1), 1000);
    }

    @Override
    public final void onResume() {
        super.onResume();
        startStatusThread();
        Handler handler = new Handler();
        handler.postDelayed(new ConnectionActionRunnable(this, 0), 1000);
        if (!bestServerFound) findBestButton.setText("Find Best Server");
        // A restart requested earlier recreates the activity; setupScreen then sees the flag and
        // sends the user to SplashActivity.
        if (needsRestart) recreate();
    }

    /**
     * Two phases: calls below state 2 only start the ad SDK (admob) or mark ads off; the call made
     * at state 2 moves to 3 and builds the banner, after which every call returns early.
     */
    public final void loadBannerAd() {

        if (adLoadState == 3) return;
        if (adLoadState < 2) {
            // Ad network type
            String adType = databaseHelper.getPreference("ad_type");

            switch (adType) {
                case "admob":
                    if (adLoadState == 1) {
                        // Ads are already loading
                        return;
                    }
                    // Marked loading before initialize, so a repeat call returns at the check
                    // above while initialization runs.
                    adLoadState = 1;

                    MobileAds.initialize(this, new AdInitListener(this));

                    break;
                case "off":
                    adLoadState = 3;
                    break;
            }
            // Other ad_type values change nothing, so the state stays as it was.
            return;
        } else {
            adLoadState = 3;
        }

        String adType = databaseHelper.getPreference("ad_type");
        switch (adType) {
            case "admob":
                FrameLayout adContainerView = findViewById(R.id.top_banner);
                // Without a key or a recognized size no banner is built, yet the state has already
                // moved to 3.
                if (bannerAdKey == null || bannerAdSize == null) break;
                try {
                    AdView adView = new AdView(this);
                    adView.setVisibility(View.VISIBLE);
                    adView.setAdSize(this.bannerAdSize);
                    adView.setAdUnitId(bannerAdKey);

                    // Earlier views in the container are removed so only this banner is shown.
                    adContainerView.removeAllViews();
                    adContainerView.addView(adView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new BannerAdListener());
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * Posts ServerSearchRunnable mode 3 to the UI thread; failures are only logged.
     */
    public final void initAdsSafely() {
        try {
            runOnUiThread(new ServerSearchRunnable(this, 3));
        } catch (Exception e) {
            Log.e("ASdadasda", "onCreate: " + e.getMessage());
        }
    }

    /**
     * Starts at most one status thread, and only while connected; statusThread is not cleared
     * here, so later calls return at the first check.
     */
    public final void startStatusThread() {
        if (statusThread != null) return;
        if (connectionState != CONNECTED) return;
        statusThread = new Thread(new ServerListTask(this, 2));
        statusThread.start();
    }

    /**
     * Sets the state before stopping the tunnel, and clears lastVpnState so the next connected
     * broadcast counts as new.
     */
    public final void disconnectVpn() {
        connectionState = DISCONNECTED;
        lastVpnState = "";
        updateConnectionUi(connectionState);
        VpnStarter.stop(ConnectionActivity.this);
    }

    /**
     * Reads cached ad settings unless ads are finished (state 3), then in every case asks the
     * server for ad keys.
     */
    public final void setupAds() {
        if (adLoadState != 3) {
            try {
                // When app_id is set and ad_type is admob, it is written into the metaData of the
                // ApplicationInfo returned here.
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String appId = databaseHelper.getPreference("app_id");
                if (!appId.isEmpty())
                    switch (databaseHelper.getPreference("ad_type")) {
                        case "admob":
                            ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", appId);
                            break;
                    }
            } catch (Exception ignored) {
            }
            try {
                bannerAdKey = databaseHelper.getPreference("AD_BANNER_KEY");
                String adSize = databaseHelper.getPreference("AD_BANNER_SIZE");
                // An empty size maps to 0 and a non-number throws, skipping the rest of this block
                // including loadBannerAd; e.g. "3" selects MEDIUM_RECTANGLE, and values outside 1
                // to 5 leave bannerAdSize unchanged.
                int banid = adSize.isEmpty() ? 0 : Integer.parseInt(adSize);
                fullScreenAdKey = databaseHelper.getPreference("AD_FULL_SCREEN_KEY");
                openAppAdKey = databaseHelper.getPreference("AD_OPEN_APP_KEY");
                // Empty keys become null, the form that loadBannerAd and the remote callback below
                // test for.
                if (bannerAdKey != null && bannerAdKey.isEmpty()) {
                    bannerAdKey = null;
                }// Check if fullScreenAds is not null and empty
                if (fullScreenAdKey != null && fullScreenAdKey.isEmpty()) {
                    fullScreenAdKey = null;
                }
                // Check if appOpenAd is not null and empty
                if (openAppAdKey != null && openAppAdKey.isEmpty()) {
                    openAppAdKey = null;
                }
                switch (banid) {
                    case 1:
                        bannerAdSize = AdSize.BANNER;
                        break;
                    case 2:
                        bannerAdSize = AdSize.LARGE_BANNER;
                        break;
                    case 3:
                        bannerAdSize = AdSize.MEDIUM_RECTANGLE;
                        break;
                    case 4:
                        bannerAdSize = AdSize.FULL_BANNER;
                        break;
                    case 5:
                        bannerAdSize = AdSize.LEADERBOARD;
                        break;
                }
                loadBannerAd();
            } catch (Exception ignored) {
            }
        }

        configLoader.loadAds(this, new ConfigLoader.RemoteConfigListener() {
            @Override
            public void onSuccess(Object responseObject) {
                // Type 1 always replaces the open-app key; types 2 and 3 only fill keys that are
                // still null.
                List<AdsObject> response = (List<AdsObject>) responseObject;
                for (int i = 0; i < response.size(); i++) {
                    AdsObject adv = response.get(i);
                    switch (adv.getType()) {
                        case 1:
                            openAppAdKey = adv.getKey();
                            databaseHelper.savePreference("AD_OPEN_APP_KEY", openAppAdKey);
                            break;
                        case 2:
                            // Each null slot takes this entry's key, so one type-2 entry fills
                            // every empty slot: with all three null and entries A then B, all
                            // three become A.
                            if (fullScreenAdKey == null)
                                databaseHelper.savePreference("AD_FULL_SCREEN_KEY", fullScreenAdKey = adv.getKey());
                            if (fullScreenAdKey2 == null)
                                databaseHelper.savePreference("AD_FULL_SCREEN_KEY2", fullScreenAdKey2 = adv.getKey());
                            if (fullScreenAdKey3 == null) {
                                fullScreenAdKey3 = adv.getKey();
                                databaseHelper.savePreference("AD_FULL_SCREEN_KEY3", fullScreenAdKey3);
                            }
                            break;
                        case 3:
                            // A banner key already set keeps its size; the new size is saved and
                            // mapped only with a new key, and no banner is built from here.
                            if (bannerAdKey == null) {
                                bannerAdKey = adv.getKey();
                                databaseHelper.savePreference("AD_BANNER_KEY", bannerAdKey);
                                databaseHelper.savePreference("AD_BANNER_SIZE", String.valueOf(adv.getSize()));
                                switch (adv.getSize()) {
                                    case 1:
                                        bannerAdSize = AdSize.BANNER;
                                        break;
                                    case 2:
                                        bannerAdSize = AdSize.LARGE_BANNER;
                                        break;
                                    case 3:
                                        bannerAdSize = AdSize.MEDIUM_RECTANGLE;
                                        break;
                                    case 4:
                                        bannerAdSize = AdSize.FULL_BANNER;
                                        break;
                                    case 5:
                                        bannerAdSize = AdSize.LEADERBOARD;
                                        break;
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String error) {
                Handler handler = new Handler();
                // A failed ad fetch posts SetupRunnable mode 6 after 1 s.
                handler.postDelayed(new SetupRunnable(6, ConnectionActivity.this), 1000);
            }
        });
    }

    /**
     * The same config load used at setup, reporting to the caller's listener.
     */
    public final void connectionCheck(ConfigLoader.RemoteConfigListener listener) {
        ConfigLoader.loadConfig(this, listener);
    }

    public final void fetchServers() {
        // Check if there is already a thread running
        if (serverListThread == null || !serverListThread.isAlive() || serverListThread.isInterrupted()) {
            // A new search thread starts unless one is alive and not interrupted; a finished
            // thread is replaced.
            serverListThread = new InterruptibleThread(new ServerSearchRunnable(ConnectionActivity.this, 2));
            serverListThread.start();
        }
    }
}
