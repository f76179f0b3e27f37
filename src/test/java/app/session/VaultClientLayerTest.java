/*
 * Tests the SOAP client layer against an HttpServer on a free local port. The handler records each
 * request as a Call and answers from replies queued with answer(), falling back to defaults for
 * sign-in and metadata preload. A queued entry of the form "500:code" becomes a SOAP fault with
 * that error code. Tests assert on the parsed results and on the recorded path, SOAPAction,
 * Authorization header and body. They also cover re-sign-in after a fault, mapping of fault codes
 * to ServiceException, and the parsers fed directly.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.docmodel.ChangeOrderDetails;
import app.docmodel.CheckoutResponse;
import app.docmodel.FileAssociations;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.GroupInfo;
import app.docmodel.ItemCollection;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectRef;
import app.docmodel.Request;
import app.docmodel.Tag;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The client layer against a tiny in-test HTTP server that records each request and answers
 * replies shaped like the server's: parsing per parser group, the request each job sends, the
 * re-sign-in on an expired session and the error mapping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VaultClientLayerTest {
    /**
     * SOAP 1.1 envelope namespace, used both for server replies and for envelope() in the parser
     * test.
     */
    private static final String NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * One recorded request: URL path, SOAPAction header, Authorization header and body text.
     */
    static final class Call {
        final String path;
        final String action;
        final String authorization;
        final String body;

        Call(String path, String action, String authorization, String body) {
            this.path = path;
            this.action = action;
            this.authorization = authorization;
            this.body = body;
        }

        /**
         * The text after the last '/' of the SOAPAction; for ".../DocumentService/GetFolderById"
         * this is "GetFolderById". The action must not be null, since the handler calls this on
         * every request.
         */
        String operation() {
            return action.substring(action.lastIndexOf('/') + 1);
        }
    }

    private HttpServer server;
    /**
     * Synchronized because the server's handler threads append while the test thread reads; last()
     * also locks it while iterating.
     */
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** Reply bodies (the element inside the SOAP Body) by operation; "500:code" answers a fault. */
    private final Map<String, List<String>> replies = new HashMap<>();
    /**
     * Counts sign-ins and numbers the session id and Authorization in each sign-in reply, so the
     * first sign-in answers with "ticket-1" and the next one with "ticket-2".
     */
    private int signIns;

    @Before
    public void start() throws Exception {
        // Trampoline lets the client's main-thread work run on the calling thread, so blockingGet
        // returns without a looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the system pick a free port; settings() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every service path, and the path is recorded so tests
        // can check it.
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            Call call = new Call(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("SOAPAction"),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            calls.add(call);
            String reply = reply(call);
            int status = 200;
            // "500:1013" becomes status 500 with a fault whose faultstring and errorcode are both
            // 1013. The bare "500:" gives an empty code.
            if (reply.startsWith("500:")) {
                status = 500;
                reply = "<s:Fault><faultcode>s:Server</faultcode><faultstring>" + reply.substring(4) + "</faultstring><detail>"
                        + "<sl:sldetail xmlns:sl=\"http://AutodeskDM/Services/Utility/\"><sl:errorcode>" + reply.substring(4)
                        + "</sl:errorcode></sl:sldetail></detail></s:Fault>";
            }
            // Every reply, fault or not, is wrapped in the SOAP envelope and body.
            byte[] bytes = ("<s:Envelope xmlns:s=\"" + NS + "\"><s:Body>" + reply + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // Content length is the byte count of the UTF-8 reply, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the response body ends the exchange and sends the reply.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        RxAndroidPlugins.reset();
    }

    /**
     * Reads until read() returns -1 and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Synchronized because requests arrive on server threads and reply() changes the queued lists.
     */
    private synchronized String reply(Call call) {
        String op = call.operation();
        List<String> queued = replies.get(op);
        if (queued != null && !queued.isEmpty()) {
            // Removes the head while more than one entry is queued, and repeats the last entry for
            // all later calls. For example, answer("GetFolderById", "500:300", X) answers the
            // first call with a fault and every call after it with X.
            return queued.size() > 1 ? queued.remove(0) : queued.get(0);
        }
        // Defaults for the operations connect() sends, used when the test queued nothing for the
        // operation.
        switch (op) {
            case "GetSystemProducts":
                return "<GetSystemProductsResponse xmlns=\"http://AutodeskDM/Services/InformationService\"><GetSystemProductsResult>"
                        + "<Product ProductName=\"Autodesk.Productstream\" ProductVersion=\"28.0.0.0\"/></GetSystemProductsResult></GetSystemProductsResponse>";
            case "GetServerIdentities":
                return "<GetServerIdentitiesResponse><GetServerIdentitiesResult DataServer=\"\" FileServer=\"\"/></GetServerIdentitiesResponse>";
            case "SignIn":
            case "SignInReadOnly":
                // Counted for both sign-in kinds, so a re-sign-in gets a new Authorization value.
                signIns++;
                return "<" + op + "Response><" + op + "Result Id=\"session-" + signIns + "\" Authorization=\"ticket-" + signIns
                        + "\"/><User Id=\"5\" Name=\"alice\"/></" + op + "Response>";
            case "GetPropertyDefinitionsByEntityClassId":
                // each entity class has its own Thumbnail definition
                String id = call.body.contains(">FILE<") ? "40" : call.body.contains(">ITEM<") ? "41" : null;
                return "<GetPropertyDefinitionsByEntityClassIdResponse><GetPropertyDefinitionsByEntityClassIdResult>"
                        + (id == null ? "" : "<PropDef Id=\"" + id + "\" Typ=\"Image\" DispName=\"Thumbnail\" SysName=\"Thumbnail\" IsSys=\"true\"/>")
                        + "</GetPropertyDefinitionsByEntityClassIdResult></GetPropertyDefinitionsByEntityClassIdResponse>";
            default:
                // preload requests the test does not care about: an unreadable failure, which preload tolerates
                return "500:";
        }
    }

    /**
     * Replaces anything already queued for the operation. The copy into an ArrayList is needed
     * because reply() removes entries, which the fixed-size list from Arrays.asList does not
     * allow.
     */
    private void answer(String operation, String... bodies) {
        replies.put(operation, new ArrayList<>(java.util.Arrays.asList(bodies)));
    }

    /**
     * Points the client at this server's host and port; the remaining values go into the sign-in
     * request.
     */
    private ConnectionSettings settings() {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        return new ConnectionSettings() {
            public String getHost() { return "alice"; }
            public boolean isSecure() { return false; }
            public String getVaultName() { return host; }
            public boolean isRetryable() { return false; }
            public String getUsername() { return "Vault"; }
            public String getPassword() { return null; }
            public boolean isAutoLogin() { return false; }
            public String getDatabase() { return "secret"; }
        };
    }

    /**
     * Connects, then clears the recorded calls, so a test sees only its own requests. signIns is
     * not reset, so this sign-in is the first and answers with "ticket-1".
     */
    private WorkgroupClient connect() {
        WorkgroupClient client = new ConnectionManager(RuntimeEnvironment.getApplication()).connect(settings()).blockingGet();
        calls.clear();
        return client;
    }

    /**
     * Scans from newest to oldest and returns the most recent matching call. fail() throws, so the
     * null return is never reached.
     */
    private Call last(String operation) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).operation().equals(operation)) {
                    return calls.get(i);
                }
            }
        }
        fail("no " + operation + " sent; sent " + calls.size() + " requests");
        return null;
    }

    /**
     * Walks the cause chain until it finds a ServiceException, since blockingGet may hand the
     * error back wrapped. Returns null when there is none.
     */
    private static String code(Throwable t) {
        while (t != null && !(t instanceof ServiceException)) {
            t = t.getCause();
        }
        return t == null ? null : ((ServiceException) t).getErrorCode();
    }

    @Test
    public void signInReadsTheSessionAndPreloadsMetadata() {
        // Replies queued before connecting, so the preload that follows sign-in reads roles,
        // categories, lifecycles, allowed transitions and property definitions from them.
        answer("GetRolesByUserId", "<GetRolesByUserIdResponse><GetRolesByUserIdResult><Role Id=\"1\" Name=\"Administrator\"/></GetRolesByUserIdResult></GetRolesByUserIdResponse>");
        answer("GetCategoriesByEntityClassId", "<GetCategoriesByEntityClassIdResponse><GetCategoriesByEntityClassIdResult>"
                + "<Cat Id=\"5\" Name=\"Base\"><Id>5</Id><Name>Base</Name><SysName>Base</SysName><Color>-16776961</Color><Descr></Descr></Cat>"
                + "</GetCategoriesByEntityClassIdResult></GetCategoriesByEntityClassIdResponse>");
        answer("GetAllLifeCycleDefinitions", "<GetAllLifeCycleDefinitionsResponse><GetAllLifeCycleDefinitionsResult>"
                + "<LfCycDef Id=\"3\" Name=\"Flexible\"><StateArray><State Id=\"10\" DispName=\"Work in Progress\"/><State Id=\"11\" DispName=\"Released\"/></StateArray>"
                + "<TransArray><Trans Id=\"100\" FromId=\"10\" ToId=\"11\"/></TransArray></LfCycDef>"
                + "</GetAllLifeCycleDefinitionsResult></GetAllLifeCycleDefinitionsResponse>");
        answer("GetAllowedLifeCycleStateTransitionIds", "<GetAllowedLifeCycleStateTransitionIdsResponse><GetAllowedLifeCycleStateTransitionIdsResult>"
                + "<long>100</long></GetAllowedLifeCycleStateTransitionIdsResult></GetAllowedLifeCycleStateTransitionIdsResponse>");
        // Overrides the per-class default, so both entity classes get this single definition.
        answer("GetPropertyDefinitionsByEntityClassId", "<GetPropertyDefinitionsByEntityClassIdResponse><GetPropertyDefinitionsByEntityClassIdResult>"
                + "<PropDef Id=\"40\" Typ=\"String\" DispName=\"Thumbnail\" SysName=\"Thumbnail\" IsSys=\"true\"/>"
                + "</GetPropertyDefinitionsByEntityClassIdResult></GetPropertyDefinitionsByEntityClassIdResponse>");

        // Connects directly rather than through connect(), so the sign-in and preload calls stay
        // recorded for the checks below.
        WorkgroupClient client = new ConnectionManager(RuntimeEnvironment.getApplication()).connect(settings()).blockingGet();

        Call signIn = last("SignIn");
        assertEquals("/AutodeskDM/Services/Filestore/v28/AuthService.svc", signIn.path);
        assertEquals("http://AutodeskDM/Filestore/Auth/12/16/2021/AuthService/SignIn", signIn.action);
        assertTrue(signIn.body, signIn.body.contains("<ns0:userName>alice</ns0:userName><ns0:userPassword>secret</ns0:userPassword><ns0:knowledgeVault>Vault</ns0:knowledgeVault>"));
        // Taken from the User element in the sign-in reply, which carries Id 5.
        assertEquals("5", client.workgroupId);
        // after sign-in every request carries the Authorization the sign-in answered
        assertEquals("ticket-1", last("GetRolesByUserId").authorization);
        // The role lookup sends the user id the sign-in returned.
        assertTrue(last("GetRolesByUserId").body.contains("<userId>5</userId>"));

        assertTrue(client.definitions.isEnabled());
        assertEquals("Base", client.definitions.descriptorsByKey.get("5").name);
        assertEquals("Thumbnail", client.definitions.fieldsByKey.get("Thumbnail").sysName);
        // A folder in state 10 with the allowed transition 100 (from 10 to 11) has one next state:
        // 11, named Released.
        Folder2 folder = new Folder2();
        folder.lifecycle = new Folder2.LifecycleState();
        folder.lifecycle.lifecycleStateId = "10";
        List<ObjectClass> next = client.definitions.getStatesFor(folder);
        assertEquals(1, next.size());
        assertEquals("Released", next.get(0).dispName);
    }

    @Test
    public void folderAndFileJobsSendTheirOperationsAndReadTheReplies() {
        WorkgroupClient client = connect();
        // Reused as the first result of the folder search below.
        String folder = "<Folder Id=\"42\" Name=\"Designs\" FullName=\"$/Designs\" ParId=\"1\" CreateUserId=\"5\" IsLib=\"false\"/>";

        answer("GetFolderById", "<GetFolderByIdResponse><GetFolderByIdResult Id=\"42\" Name=\"Designs\" FullName=\"$/Designs\" ParId=\"1\" CreateUserId=\"5\"/></GetFolderByIdResponse>");
        assertEquals("$/Designs", client.folders.getFolder("42").blockingGet().fullName);
        Call get = last("GetFolderById");
        assertEquals("/AutodeskDM/Services/v28/DocumentService.svc", get.path);
        assertEquals("http://AutodeskDM/Services/Document/12/16/2021/DocumentService/GetFolderById", get.action);
        assertTrue(get.body.contains("<folderId>42</folderId>"));

        // The reply holds two folders, the second with Id -1, plus a bookmark and a search status;
        // only one folder ends up in items.
        answer("FindFoldersBySearchConditions", "<FindFoldersBySearchConditionsResponse><FindFoldersBySearchConditionsResult>" + folder
                + "<Folder Id=\"-1\" Name=\"x\" CreateUserId=\"5\"/></FindFoldersBySearchConditionsResult><bookmark>page-2</bookmark>"
                + "<searchstatus TotalHits=\"2\" IndxStatus=\"IndexingComplete\"/></FindFoldersBySearchConditionsResponse>");
        FolderList page = client.fileApi.searchFiles(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), false, "").blockingGet();
        assertEquals("page-2", page.bookmark);
        assertEquals(1, page.items.size());

        answer("UpdateFolderName", "<UpdateFolderNameResponse><UpdateFolderNameResult Id=\"42\" Name=\"Renamed\"/></UpdateFolderNameResponse>");
        Folder2 target = new Folder2();
        target.id = "42";
        // The renamed folder is read from the reply; the request carries the new name.
        assertEquals("Renamed", client.folders.renameFolder(target, "Renamed").blockingGet().name);
        assertTrue(last("UpdateFolderName").body.contains("<folderName>Renamed</folderName>"));

        answer("MoveFile", "<MoveFileResponse/>");
        client.files.moveFile("77", "42", "43").blockingAwait();
        // The three ids go out in the order file master, source folder, destination folder.
        assertTrue(last("MoveFile").body.contains("<fileMasterId>77</fileMasterId><srcFolderId>42</srcFolderId><dstFolderId>43</dstFolderId>"));

        answer("CheckoutFile", "<CheckoutFileResponse><CheckoutFileResult Id=\"78\" Name=\"a.ipt\" MasterId=\"77\" CreateUserId=\"5\" Hidden=\"false\"/>"
                + "<downloadTicket><Bytes>T-78</Bytes></downloadTicket></CheckoutFileResponse>");
        // The reply's file becomes checkout.file and the downloadTicket bytes become
        // downloadUrl.id.
        CheckoutResponse checkout = client.documentApi.getDocumentLinksByName("78", "edit on site").blockingGet();
        assertEquals("a.ipt", checkout.file.fileName);
        assertEquals("T-78", checkout.downloadUrl.id);
        assertEquals("http://AutodeskDM/Services/Document/12/16/2021/DocumentService/CheckoutFile", last("CheckoutFile").action);

        answer("GetLatestFileAssociationsByMasterIds", "<GetLatestFileAssociationsByMasterIdsResponse><GetLatestFileAssociationsByMasterIdsResult>"
                + "<FileAssocLite Id=\"1\" Typ=\"Dependency\"><ParFile Id=\"78\" Name=\"a.iam\"/><CldFile Id=\"79\" Name=\"b.ipt\"/></FileAssocLite>"
                + "</GetLatestFileAssociationsByMasterIdsResult></GetLatestFileAssociationsByMasterIdsResponse>");
        // Only the child scope is Dependency here; the assertions check the child file and
        // association type parsed from the FileAssocLite element.
        FileAssociations uses = client.documentApi.searchDocumentsByProperties(Collections.singletonList("77"), app.docmodel.IncludeScope.None, false,
                app.docmodel.IncludeScope.Dependency, false, false, false, false).blockingGet();
        assertEquals("b.ipt", uses.relations.get(0).childFile.fileName);
        assertEquals("Dependency", uses.relations.get(0).type);
    }

    @Test
    public void itemChangeOrderAndAdminJobsSendTheirOperationsAndReadTheReplies() {
        WorkgroupClient client = connect();

        answer("GetItemBOMByItemIdAndDate", "<GetItemBOMByItemIdAndDateResponse><GetItemBOMByItemIdAndDateResult>"
                + "<ItemRevArray Id=\"9\" MasterId=\"8\" ItemNum=\"100-1\" Title=\"Frame\" VerNum=\"2\"/>"
                + "<ItemRevArray Id=\"12\" MasterId=\"11\" ItemNum=\"100-2\" Title=\"Bolt\" VerNum=\"1\"/>"
                + "<ItemAssocArray ParItemID=\"9\" CldItemID=\"12\" Quant=\"4\" PositionNum=\"1\"/>"
                + "</GetItemBOMByItemIdAndDateResult></GetItemBOMByItemIdAndDateResponse>");
        // The reply holds two revisions and one association between them, parsed into revisions
        // and bomLines.
        ItemCollection bom = client.revisions.getChildren("9").blockingGet();
        assertEquals(2, bom.revisions.size());
        assertEquals(1, bom.bomLines.size());
        Call bomCall = last("GetItemBOMByItemIdAndDate");
        assertEquals("/AutodeskDM/Services/v28/ItemService.svc", bomCall.path);
        assertTrue(bomCall.body.contains("9"));

        answer("GetChangeOrderGroupByChangeOrderId", "<GetChangeOrderGroupByChangeOrderIdResponse><GetChangeOrderGroupByChangeOrderIdResult>"
                + "<ChangeOrder Id=\"300\" Num=\"CO-1\" Title=\"Fix\" StateName=\"Create\" Deadline=\"2030-01-01T00:00:00.000+00:00\"/>"
                + "<ForumId>55</ForumId><FileIdArray><FileId>78</FileId></FileIdArray>"
                + "</GetChangeOrderGroupByChangeOrderIdResult></GetChangeOrderGroupByChangeOrderIdResponse>");
        Request co = new Request();
        co.requestId = "300";
        // forumId comes from the ForumId element of the group reply.
        ChangeOrderDetails details = client.requests.fetchDetails(co).blockingGet();
        assertEquals("55", details.forumId);
        assertEquals("/AutodeskDM/Services/v28/ChangeOrderService.svc", last("GetChangeOrderGroupByChangeOrderId").path);

        answer("CommitChangeOrderActivity", "<CommitChangeOrderActivityResponse><CommitChangeOrderActivityResult Id=\"300\" Num=\"CO-1\" StateName=\"Review\"/></CommitChangeOrderActivityResponse>");
        ObjectRef activity = new ObjectRef();
        activity.objectId = "7";
        co.stateId = "1";
        co.stateEntered = "2021-01-01T00:00:00";
        // The comment text contains angle brackets; the assertion below shows they are escaped in
        // the request body.
        Request moved = client.changeOrderApi.commitChangeOrderActivity(co, activity, details, "0", "looks <fine>", "5").blockingGet();
        assertEquals("Review", moved.stateName);
        String commit = last("CommitChangeOrderActivity").body;
        assertTrue(commit, commit.contains("<activityId>7</activityId>"));
        assertTrue(commit, commit.contains("looks &lt;fine&gt;"));

        answer("GetGroupInfosByGroupIds", "<GetGroupInfosByGroupIdsResponse><GetGroupInfosByGroupIdsResult><GroupInfo>"
                + "<Group Id=\"2\" Name=\"Engineers\"/><Users Id=\"5\" Name=\"alice\"/><Users Id=\"6\" Name=\"bob\"/>"
                + "</GroupInfo></GetGroupInfosByGroupIdsResult></GetGroupInfosByGroupIdsResponse>");
        // One GroupInfo with its group and two users, each read from the Users elements.
        List<GroupInfo> groups = client.api.getGroupMembers(Collections.singletonList("2")).blockingGet();
        assertEquals("Engineers", groups.get(0).group.name);
        assertEquals(2, groups.get(0).users.size());
        assertEquals("http://AutodeskDM/Services/Admin/12/16/2021/AdminService/GetGroupInfosByGroupIds", last("GetGroupInfosByGroupIds").action);

        answer("GetSystemOption", "<GetSystemOptionResponse><GetSystemOptionResult>true</GetSystemOptionResult></GetSystemOptionResponse>");
        // The option value comes back as the raw text of the result element.
        assertEquals("true", client.settings.get("UserAvatarsEnabled").blockingGet());
        assertTrue(last("GetSystemOption").body.contains("UserAvatarsEnabled"));
    }

    @Test
    public void itemThumbnailsAreReadWithTheItemThumbnailDefinition() {
        WorkgroupClient client = connect();
        // Property reply for entity 9 under definition 41, the item Thumbnail id from the default
        // definitions reply.
        answer("GetProperties", "<GetPropertiesResponse><GetPropertiesResult>"
                + "<PropInst EntityId=\"9\" PropDefId=\"41\" ValTyp=\"Image\"><Val>aW1hZ2U=</Val></PropInst>"
                + "</GetPropertiesResult></GetPropertiesResponse>");
        app.docmodel.ItemList2 list = new app.docmodel.ItemList2();
        app.docmodel.ItemRevision item = new app.docmodel.ItemRevision();
        item.itemId = "9";
        list.items = new ArrayList<>(Collections.singletonList(item));

        // Enrichment requests properties for the item entity class with definition 41 and stores
        // the value on the item passed in.
        client.thumbnailEnricher.enrichItemListAsync(io.reactivex.Single.just(list), true).blockingGet();

        String body = last("GetProperties").body;
        assertTrue(body, body.contains("<entityClassId>ITEM</entityClassId><entityIds><long>9</long></entityIds><propertyDefIds><long>41</long></propertyDefIds>"));
        // The property value is stored in the item's notes field as the same text, not decoded.
        assertEquals("aW1hZ2U=", item.notes);
    }

    @Test
    public void expiredSessionSignsInAgainAndResendsTheRequest() {
        WorkgroupClient client = connect();
        // The first GetFolderById gets a fault with code 300; every later one gets the root folder
        // reply.
        answer("GetFolderById", "500:300",
                "<GetFolderByIdResponse><GetFolderByIdResult Id=\"1\" Name=\"$\"/></GetFolderByIdResponse>");

        Folder2 root = client.fileApi.getFileById("1").blockingGet();

        assertTrue(root.isRoot());
        List<Call> sent = new ArrayList<>(calls);
        // Exactly three requests: the failed call with the first Authorization, one sign-in, and
        // the resent call with the second Authorization. The resent call uses the same path and
        // body as the first.
        assertEquals(3, sent.size());
        assertEquals("GetFolderById", sent.get(0).operation());
        assertEquals("ticket-1", sent.get(0).authorization);
        assertEquals("SignIn", sent.get(1).operation());
        assertEquals("GetFolderById", sent.get(2).operation());
        assertEquals("ticket-2", sent.get(2).authorization);
        assertEquals(sent.get(0).path, sent.get(2).path);
        assertEquals(sent.get(0).body, sent.get(2).body);
    }

    @Test
    public void serverErrorCodesBecomeServiceExceptions() {
        WorkgroupClient client = connect();
        // The fault code reaches the caller as the error code of a ServiceException in the cause
        // chain.
        answer("GetFolderById", "500:1013");
        try {
            client.fileApi.getFileById("99").blockingGet();
            fail("expected an error");
        } catch (RuntimeException e) {
            assertEquals("1013", code(e));
        }

        // a disabled user is told at sign-in
        answer("SignIn", "500:304");
        try {
            new ConnectionManager(RuntimeEnvironment.getApplication()).connect(settings()).blockingGet();
            fail("expected an error");
        } catch (RuntimeException e) {
            assertEquals("304", code(e));
        }
    }

    @Test
    public void categoriesAndLifecyclesParseFromTheirReplies() {
        // The parsers are fed envelopes directly, without the server.
        ServiceParsers parsers = new ServiceParsers();
        List<Tag> tags = parsers.tagParser.parseQueryDocumentsByType(envelope("<R><GetCategoriesByEntityClassIdResult>"
                + "<Cat><Id>5</Id><Name>Base</Name><SysName>Base</SysName><Color>-16776961</Color><Descr></Descr></Cat>"
                + "</GetCategoriesByEntityClassIdResult></R>"));
        assertEquals("5", tags.get(0).tagId);
        List<LifeCycleDefinition> defs = parsers.attachmentParser.parseAttachmentTypes(envelope("<R><GetAllLifeCycleDefinitionsResult>"
                + "<LfCycDef Id=\"3\"><StateArray><State Id=\"10\" DispName=\"WIP\"/></StateArray><TransArray><Trans Id=\"100\" FromId=\"10\" ToId=\"11\"/></TransArray></LfCycDef>"
                + "</GetAllLifeCycleDefinitionsResult></R>"));
        assertEquals("10", defs.get(0).states.get(0).id);
        assertEquals("11", defs.get(0).transitions.get(0).toId);
        // An empty result element gives null rather than an item.
        assertNull(parsers.itemParser.parseItemByNumber(envelope("<R><GetItemsByIdsResult/></R>")));
        // The result text false is parsed as boolean false.
        assertFalse(parsers.documentParser.parseFileTypeSupport(envelope("<R><GetBlockExplorerDesignFileCheckinResult>false</GetBlockExplorerDesignFileCheckinResult></R>")));
    }

    /**
     * Wraps a body element in the same SOAP envelope the server sends, so the parsers see the
     * shape of a real reply.
     */
    private static String envelope(String body) {
        return "<s:Envelope xmlns:s=\"" + NS + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }
}
