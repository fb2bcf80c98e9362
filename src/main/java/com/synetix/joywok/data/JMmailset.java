package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * The user's mail account setting. issetting is 1 once a setting is saved; status and ssl_mode
 * are 1 for on; sport and port are the SMTP and POP3 ports.
 */
public class JMmailset implements Serializable {
    public int type;
    public String password;
    public String smtp;
    public int sport;
    public String pop3;
    public int port;
    public int issetting;
    public int status;
    public int ssl_mode;
}
