package app.session;

import w6.n_2;

/**
 * VaultErrorMapper calls requestFile to obtain the string it resends after error 300.
 */
public interface ConnectionFactory {

    n_2<String> requestFile(String xml);

    ServerSession getSession();
}
