package app.session;

import t8.a_2;
import t8.i_2;
import t8.k_2;
import t8.o_2;
import t8.s_2;

import w6.n_2;

public interface SoapApi {
    @k_2({"Content-Type: text/xml;charset=UTF-8", "Connection: Keep-Alive", "User-Agent: VaultMobile"})
    @o_2("{path}")
    n_2<String> postSoap(@a_2 String body, @i_2("SOAPAction") String soapAction, @s_2(encoded = true, value = "path") String path);

    /**
     * Takes the same body, SOAPAction and path arguments as postSoap. The only addition is the
     * Authorization value.
     */
    @k_2({"Content-Type: text/xml;charset=UTF-8", "Connection: Keep-Alive", "User-Agent: VaultMobile"})
    @o_2("{path}")
    n_2<String> postSoapWithAuth(@a_2 String body, @i_2("SOAPAction") String soapAction, @i_2("Authorization") String authHeader, @s_2(encoded = true, value = "path") String path);
}
