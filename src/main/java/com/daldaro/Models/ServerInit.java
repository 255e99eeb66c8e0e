/*
 * Gson model that also holds the decrypted config. Reflection fills the fields, and only latency
 * can be changed afterwards, through its setter.
 */
package com.daldaro.Models;

/**
 * One server of the list, stored in the database as Gson JSON. data holds the encrypted config;
 * applyConfig puts the decrypted text into server, which the tunnel and the pings use.
 */
public class ServerInit {
    private String title = "";
    private String photo = "";
    private String data = "";
    private int latency = 0;
    private Server server = null;

    public static class Server {
        private String config = "";

        public String getConfig() {
            return config;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getData() {
        return data;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public Server getServer() {
        return server;
    }

    /**
     * A null config leaves the server without one, so startVpn treats it as unusable.
     */
    public static void applyConfig(ServerInit serverInit, String config) {
        // Returning early keeps any earlier Server in place rather than clearing it.
        if (config == null) return;
        // A fresh Server each time, so a second call replaces the config instead of editing the
        // old object.
        serverInit.server = new Server();
        serverInit.server.config = config;
    }
}
