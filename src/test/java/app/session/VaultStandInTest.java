/*
 * Drives the client classes against a local vault server that each test starts. Each test signs in
 * through a ConnectionManager and gets a WorkgroupClient. It then calls the client's file,
 * document, item, attachment and change-order APIs and checks the data and error codes the server
 * returns. Setup points RxAndroid's main-thread scheduler at the trampoline so blockingGet returns
 * on the test thread, and teardown closes the servers and resets that hook. Helpers build saved
 * accounts, run the web sign-in by hand to get a token, build search conditions and dig the
 * service error code out of a wrapped exception.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.forge.settings.TokenResult;
import com.google.gson.Gson;

import app.browser.BrowserQuery;
import app.core.AccountPreferences;
import app.core.UserSession;
import app.docmodel.ByteArray;
import app.docmodel.ChangeOrderDetails;
import app.docmodel.FileInfo;
import app.docmodel.FileInfo2;
import app.docmodel.FileList;
import app.docmodel.FileList2;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.ItemCollection;
import app.docmodel.ItemRevision;
import app.docmodel.MessageInfo;
import app.docmodel.ObjectClass;
import app.docmodel.PropertyFetchMode;
import app.docmodel.Request;
import app.docmodel.SchemaInfo;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.StandIns;

/**
 * The client layer as the app builds it (ConnectionManager -> VaultClient -> WorkgroupClient)
 * against the Vault stand-in, one test per group of jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultStandInTest {
    /**
     * The servers are started before each test and closed after it; the helpers read their vault
     * and sign-in addresses from here.
     */
    private StandIns standIns;
    /**
     * Used by signIn and isConnected; tests that expect a refused login build their own
     * ConnectionManager so this one is left as it was.
     */
    private ConnectionManager connections;

    @Before
    public void startStandIns() throws Exception {
        // the client hands its results to the main thread; the test thread is that thread here
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        standIns = StandIns.start(0);
        connections = new ConnectionManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIns() {
        standIns.close();
        // Resets the main-thread hook set in startStandIns so it does not carry into other tests
        // run in the same JVM.
        RxAndroidPlugins.reset();
    }

    /** The saved account the app signs in with (server, user, password, vault). */
    private AccountPreferences account(String user, String password) {
        AccountPreferences account = new AccountPreferences(RuntimeEnvironment.getApplication());
        // Points the account at the vault server's host and port, so every sign-in goes to the
        // local server with the caller's user and password.
        account.saveCredentials(standIns.vault.hostAndPort(), user, password, "Vault", false, false, false);
        return account;
    }

    /** The saved account after the web sign-in stored its token, with sign-in by account on. */
    private AccountPreferences tokenAccount(TokenResult token) {
        // The token is saved in the session before the account is built, so it is already there
        // when the account is used to connect; user and password stay empty.
        new UserSession(RuntimeEnvironment.getApplication()).saveToken(token);
        AccountPreferences account = account("", "");
        account.setIdLoginEnabled(true);
        return account;
    }

    /** The account token the web sign-in ends with: sign-in page, redirect with code, token endpoint. */
    private TokenResult accountToken(String email, String password) throws Exception {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(standIns.signIn.baseUrl() + "/signin").openConnection();
        // Redirects are not followed, so the Location header that carries the code can be read
        // from the first answer.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        page.getOutputStream().write(("email=" + email + "&password=" + password
                + "&redirect_uri=https%3A%2F%2Flicense-service.example%2Fapi%2Fv1%2Ftoken").getBytes(StandardCharsets.UTF_8));
        // The greedy pattern drops everything up to the last "code=", so a Location ending
        // "?state=x&code=abc" leaves "abc".
        String code = page.getHeaderField("Location").replaceAll(".*code=", "");
        java.net.URLConnection token = new java.net.URL(standIns.signIn.baseUrl() + "/api/v1/token?code=" + code).openConnection();
        // Exchanges the code at the token endpoint and parses the JSON answer with Gson into the
        // TokenResult that tokenAccount saves.
        return new Gson().fromJson(new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8), TokenResult.class);
    }

    private WorkgroupClient signIn() {
        // blockingGet returns on the test thread because of the trampoline hook; alice is the user
        // the other tests act as.
        return connections.connect(account("alice", "alice-pw")).blockingGet();
    }

    private static SearchCondition condition(String propDefId, SearchOperator operator, String text) {
        SearchCondition c = new SearchCondition();
        c.propDefId = propDefId;
        c.operator = operator;
        c.text = text;
        // Property id "0" fetches all properties and any other id fetches that single property;
        // every condition built here is a Must rule.
        c.propType = "0".equals(propDefId) ? PropertyFetchMode.AllProperties : PropertyFetchMode.SingleProperty;
        c.rule = SearchRule.Must;
        return c;
    }

    private static Folder2 folder(String id) {
        Folder2 f = new Folder2();
        f.id = id;
        return f;
    }

    private static List<String> names(List<FileInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileInfo f : files) {
            names.add(f.fileName);
        }
        return names;
    }

    private FileList2 filesIn(WorkgroupClient client, String folderId) {
        // An empty Contains text over all properties in one folder; browsesAFolder expects every
        // file of folder "3" back, so this serves as a folder listing.
        return client.documentApi.searchDocuments(Collections.singletonList(condition("0", SearchOperator.Contains, "")),
                Collections.emptyList(), Collections.singletonList(folder(folderId)), false, true, "").blockingGet();
    }

    private static String errorCode(Throwable t) {
        // Walks the cause chain because the ServiceException can arrive wrapped. If none is found
        // it returns null, and the assertEquals calls then fail with a message instead of a
        // NullPointerException.
        while (t != null && !(t instanceof ServiceException)) {
            t = t.getCause();
        }
        return t == null ? null : ((ServiceException) t).getErrorCode();
    }

    @Test
    public void signsInAndRefusesWrongPasswordAndDisabledUser() {
        WorkgroupClient client = signIn();
        assertTrue(connections.isConnected());
        // "3" is alice's user id, which later tests compare checkout users and comment authors
        // with.
        assertEquals("3", client.context.session.userId);

        // Each row holds a user, a password and the error code the server must answer with.
        for (String[] login : new String[][]{{"alice", "wrong", "1006"}, {"olga", "olga-pw", "304"}}) {
            try {
                // A fresh ConnectionManager for each try keeps refused logins away from the one
                // signIn connected.
                new ConnectionManager(RuntimeEnvironment.getApplication()).connect(account(login[0], login[1])).blockingGet();
                // fail throws an AssertionError, which the RuntimeException catch does not
                // swallow, so a login that succeeds still fails the test.
                fail("signed in as " + login[0]);
            } catch (RuntimeException e) {
                assertEquals(login[2], errorCode(e));
            }
        }
    }

    @Test
    public void signsInWithTheAccountTokenOnlyWhenTheAccountIsMapped() throws Exception {
        // The token comes from the web sign-in as mark, and the vault maps that account to user
        // "4".
        WorkgroupClient client = connections.connect(tokenAccount(accountToken("mark@vault.example", "mark-pw"))).blockingGet();
        assertEquals("4", client.context.session.userId);
        try {
            new ConnectionManager(RuntimeEnvironment.getApplication())
                    .connect(tokenAccount(accountToken("stranger@mail.example", "stranger-pw"))).blockingGet();
            fail("signed in with an account no vault user has");
        } catch (RuntimeException e) {
            // The stranger's token is issued, but no vault user is mapped to it, so connect ends
            // with this code.
            assertEquals("1007", errorCode(e));
        }
    }

    @Test
    public void signsInToAnOlderServerWithTheSecurityHeader() {
        // Set before signIn so the connection sees an older product version and signs in with an
        // XML SecurityHeader.
        standIns.vault.productVersion = "26.1.0.0";
        WorkgroupClient client = signIn();
        assertTrue(client.context.session.getSecurityHeader().startsWith("<SecurityHeader"));
        // A real call after sign-in shows the header is accepted: the root folder, id "1", is
        // named "$".
        assertEquals("$", client.fileApi.getFileById("1").blockingGet().name);
    }

    @Test
    public void preloadFillsTheDefinitions() {
        // The definitions are read straight after connect returns, so the preload has filled them
        // by then.
        MetadataIndex definitions = signIn().definitions;
        assertEquals("2", definitions.fieldsByKey.get("Hidden").id);
        assertEquals("6", definitions.fieldsByKey.get("Thumbnail").id);
        assertTrue(definitions.isEnabled());
        // These two SchemaInfo entries are the schemes createsAChangeOrder takes its first one
        // from.
        assertEquals(2, definitions.items.size());
        // The allowed ids include "3", alice's own user id.
        assertTrue(definitions.allowedIds.contains("3"));
        assertFalse(definitions.classesByName.isEmpty());
    }

    @Test
    public void browsesAFolder() {
        WorkgroupClient client = signIn();
        // Folder id "1" is the root; searchFiles with it as the only parent lists its child
        // folders.
        Folder2 root = client.fileApi.getFileById("1").blockingGet();
        assertTrue(root.isRoot());
        FolderList folders = client.fileApi.searchFiles(Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(root), false, "").blockingGet();
        List<String> names = new ArrayList<>();
        for (Folder2 f : folders.items) {
            names.add(f.name);
        }
        // Comparing lists also checks the order the server returns the folders in.
        assertEquals(List.of("Designs", "Documents", "Libraries"), names);
        // The listing of folder "3" includes the backup file, unlike the name search in
        // searchesWithPaging.
        assertEquals(List.of("bracket.stl", "bracket-mount.obj", "bracket-drawing.pdf", "bracket.stl.bak"),
                names(filesIn(client, "3").items));
    }

    @Test
    public void readsAFilesPropertiesVersionsAndContent() {
        WorkgroupClient client = signIn();
        FileInfo file = client.documentApi.getDocumentByNumber("108").blockingGet();
        assertEquals("parts-list.csv", file.fileName);
        assertEquals("3", file.versionNumber);
        assertEquals("Office", file.category.catName);
        assertEquals("Work in Progress", file.lifeCycle.stateName);
        List<FileList> versions = client.documentApi.getDocumentVersions(Collections.singletonList("108")).blockingGet();
        assertEquals(3, versions.get(0).files.size());
        // The content comes back Base64-encoded; flag 0 is Base64.DEFAULT.
        String content = client.documentApi.getDocumentItems(new BrowserQuery(file.fileId, file.fileSize)).blockingGet().content;
        assertTrue(new String(android.util.Base64.decode(content, 0), StandardCharsets.UTF_8).contains("PRT-1004,Shaft"));
        // The enricher puts file 101's thumbnail into versionName as Base64; bytes 1 to 3 of a PNG
        // image are the ASCII letters "PNG".
        FileInfo model = client.thumbnailEnricher.enrichFile(client.documentApi.getDocumentByNumber("101").blockingGet(), true).blockingGet();
        assertEquals("PNG", new String(android.util.Base64.decode(model.versionName, 0), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void searchesWithPaging() {
        WorkgroupClient client = signIn();
        List<String> found = new ArrayList<>();
        String bookmark = "";
        int pages = 0;
        // Starts with an empty bookmark and follows each page's bookmark until it comes back null
        // or empty.
        do {
            FileList2 page = client.documentApi.getDocumentsByName(bookmark).blockingGet();
            found.addAll(names(page.items));
            bookmark = page.bookmark;
            pages++;
        } while (bookmark != null && !bookmark.isEmpty());
        // Ten names over two pages, without the backup file; the first and last names pin the
        // order across pages.
        assertEquals(2, pages);
        assertEquals(10, found.size());
        assertFalse(found.contains("bracket.stl.bak"));
        assertEquals("parts-list.csv", found.get(0));
        assertEquals("screw-m6.stl", found.get(9));
    }

    @Test
    public void readsAnItemsBomAndFiles() {
        WorkgroupClient client = signIn();
        // revisions.get(0) is the assembly the BOM belongs to; each BOM line points at a child
        // revision through childItemId.
        ItemCollection bom = client.itemApi.getItemSetByNumber("2030").blockingGet();
        assertEquals("ASM-1003", bom.revisions.get(0).itemNumber);
        assertEquals(3, bom.bomLines.size());
        // childItemId is looked up in revisionsById to get the part number of the second line.
        assertEquals("PRT-1002", bom.revisionsById.get(bom.bomLines.get(1).childItemId).itemNumber);
        assertEquals("4", bom.bomLines.get(1).quantity);
        // getItemDetails returns the files linked to item 2011, in the order asserted.
        assertEquals(List.of("bracket-drawing.pdf", "bracket.stl"), names(client.itemApi.getItemDetails("2011").blockingGet()));
    }

    @Test
    public void checksOutAndUndoes() {
        WorkgroupClient client = signIn();
        FileInfo readme = client.documentApi.getDocumentByNumber("107").blockingGet();
        // Passing the file id and a comment checks the file out for the signed-in user, and the
        // result carries the updated file.
        FileInfo out = client.documentApi.getDocumentLinksByName(readme.fileId, "edit on the phone").blockingGet().file;
        assertEquals("true", out.checkedOut);
        assertEquals("3", out.checkedOutUserId);
        FileInfo back = client.documentApi.undoCheckoutDocumentById("107").blockingGet().file;
        assertEquals("false", back.checkedOut);
        try {
            // File 1020 is held by another user, so this checkout is refused with code 1013.
            client.documentApi.getDocumentLinksByName("1020", "").blockingGet();
            fail("checked out a file another user holds");
        } catch (RuntimeException e) {
            assertEquals("1013", errorCode(e));
        }
    }

    @Test
    public void uploadsAFileAndFindsIt() {
        WorkgroupClient client = signIn();
        byte[] bytes = "measured on site\n".getBytes(StandardCharsets.UTF_8);
        // The random UUID gives each upload its own identifier; the returned ticket is what
        // addDocument attaches to the new file.
        String ticket = client.documentApi.uploadFile(bytes, ".txt", true, java.util.UUID.randomUUID().toString()).blockingGet();
        // Adds the uploaded bytes as site-notes.txt in folder "5"; a new file starts at version
        // "1".
        FileInfo added = client.documentApi.addDocument("5", new Date(), "site-notes.txt", "from the phone", ticket).blockingGet();
        assertEquals("1", added.versionNumber);
        assertTrue(names(filesIn(client, "5").items).contains("site-notes.txt"));
        String content = client.documentApi.getDocumentItems(new BrowserQuery(added.fileId, added.fileSize)).blockingGet().content;
        assertEquals("measured on site\n", new String(android.util.Base64.decode(content, 0), StandardCharsets.UTF_8));
    }

    @Test
    public void movesRenamesAndDeletes() {
        WorkgroupClient client = signIn();
        // Moves file 107 from folder "5" to "6". The later steps depend on this: folder 6 must
        // hold the file before it is emptied and deleted.
        client.documentApi.updateDocument("107", "5", "6").blockingAwait();
        assertTrue(names(filesIn(client, "6").items).contains("readme.txt"));
        Folder2 renamed = client.fileApi.renameFile(folder("6"), "Old documents").blockingGet();
        // The full name is built from the parent path, so the renamed folder reads
        // "$/Documents/Old documents".
        assertEquals("$/Documents/Old documents", renamed.fullName);
        client.documentApi.removeDocumentsFrom(Collections.singletonList("107"), folder("6")).blockingAwait();
        assertTrue(filesIn(client, "6").items.isEmpty());
        client.fileApi.deleteFileByName("6").blockingAwait();
        try {
            client.fileApi.getFileById("6").blockingGet();
            fail("deleted folder still there");
        } catch (RuntimeException e) {
            assertEquals("1003", errorCode(e));
        }
        // a released file linked to an item and a change order stays
        try {
            // File 101 is tied to an item and a change order, so removal is refused with code
            // 1034.
            client.documentApi.removeDocumentsFrom(Collections.singletonList("101"), folder("3")).blockingAwait();
            fail("deleted a restricted file");
        } catch (RuntimeException e) {
            assertEquals("1034", errorCode(e));
        }
    }

    @Test
    public void changesAFilesState() {
        WorkgroupClient client = signIn();
        FileInfo readme = client.documentApi.getDocumentByNumber("107").blockingGet();
        // The next states come from the lifecycle definitions loaded at sign-in.
        List<ObjectClass> next = client.definitions.findNextStatesForFile(readme);
        ObjectClass review = null;
        for (ObjectClass s : next) {
            // Picks the transition by display name; assertNotNull fails if the file's lifecycle
            // offers no such state.
            if ("For Review".equals(s.dispName)) {
                review = s;
            }
        }
        assertNotNull(review);
        // addAttachment applies the chosen state with a comment and returns the file as it is
        // after the change, one version up.
        FileInfo changed = client.attachmentApi.addAttachment(readme, review, "please review").blockingGet();
        assertEquals("For Review", changed.lifeCycle.stateName);
        assertEquals("2", changed.versionNumber);
    }

    @Test
    public void createsAChangeOrderAndComments() {
        WorkgroupClient client = signIn();
        SchemaInfo scheme = client.definitions.items.get(0);
        String number = client.changeOrderApi.getChangeOrderNumberBySchemeId(scheme).blockingGet();
        // The server's next free number for that scheme.
        assertEquals("ECO-000004", number);
        // Reads the default workflow first, then its routings; the first routing is used for the
        // new change order.
        List<FileInfo2> routings = client.changeOrderApi.getRoutingsByWorkflowId(client.changeOrderApi.getDefaultWorkflow().blockingGet()).blockingGet();
        FileInfo file = client.documentApi.getDocumentByNumber("108").blockingGet();
        // The due date is 86400000 ms per day × 14 = 1209600000 ms after now, two weeks ahead;
        // only file 108 is attached.
        Request created = client.changeOrderApi.addChangeOrder(routings.get(0), number, "Update parts list", "shaft added",
                new Date(System.currentTimeMillis() + 86400000L * 14), Collections.singletonList(file), Collections.<ItemRevision>emptyList(),
                Collections.<FileInfo>emptyList()).blockingGet();
        assertEquals("Create", created.stateName);
        // The details list the attached file ids and hold the forum id that the comment is posted
        // to and read back from.
        ChangeOrderDetails details = client.changeOrderApi.getChangeOrderGroupByChangeOrderId(created.requestId).blockingGet();
        assertEquals(List.of(file.fileId), details.fileIds);
        client.changeOrderApi.addComment(created, details, "0", "Looks good", client.context.session.userId).blockingAwait();
        List<MessageInfo> messages = client.changeOrderApi.getMessageGroupsByForumId(details.forumId).blockingGet();
        assertEquals("Looks good", messages.get(0).message.text);
    }
}
