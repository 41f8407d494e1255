package com.quasarix.otoreport.library;

/**
 * The logged-in session as stored in the local "user" table. A new instance holds "" everywhere,
 * which the screens read as "no session yet".
 */
public class SessionData {
    private String sessionId = "", key = "", pin = "", menuCodes = "", balance = "", account = "";

    public SessionData() {
    }

    public SessionData(String sessionId, String key, String pin, String menuCodes, String balance, String account) {
        this.sessionId = sessionId;
        this.key = key;
        this.pin = pin;
        this.menuCodes = menuCodes;
        this.balance = balance;
        this.account = account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getKey() {
        return key;
    }

    public String getPin() {
        return pin;
    }

    /**
     * Codes of the menu tiles to hide, separated by "|".
     */
    public String getMenuCodes() {
        return menuCodes;
    }

    public String getBalance() {
        return balance;
    }

    public String getAccount() {
        return account;
    }
}
