package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.VaultData.*;

/**
 * Stand-in for the Vault server the app talks to (none can be had here): answers the SOAP
 * operations the client sends (see the list in the README and ../shared/notes/server-operations.md)
 * over HTTP on localhost, from the sample vault in VaultData/VaultSeed, and applies every write to
 * that data. Every answer is computed from the data and the earlier calls.
 * <p>
 * Protocol, as the client reads it: POST to any /AutodeskDM/Services/...svc path; the operation is
 * the last segment of the SOAPAction and must match the body's first element. Answers are
 * {@code <s:Envelope><s:Body><OpResponse xmlns=ns><OpResult .../>[out params]</OpResponse>}
 * without whitespace: a single object carries its attributes (and children) on OpResult, a list
 * has one child element per object in OpResult, paged searches add {@code <bookmark>} (empty on
 * the last page) and {@code <searchstatus>} after OpResult. Reports version 28 (Professional), so
 * the session ticket travels in the HTTP Authorization header (a SecurityHeader/Ticket in the SOAP
 * header is accepted too). Errors are HTTP 500 faults with {@code <sl:errorcode>}: 300 session
 * missing/expired, 304 user disabled, 1006 unknown user or wrong password, other codes below.
 */
public class VaultServer {
    /** The version reported; from 27 on the ticket travels in the Authorization header. */
    public String productVersion = "28.2.14.0";
    static final String ERR_SESSION = "300";
    static final String ERR_DISABLED = "304";
    static final String ERR_LOGIN = "1006";
    static final String ERR_NOT_FOUND = "1003";
    static final String ERR_VAULT = "1012";
    static final String ERR_CHECKED_OUT = "1013";
    static final String ERR_NOT_CHECKED_OUT = "1014";
    static final String ERR_DUPLICATE = "1008";
    static final String ERR_STATE = "3109";
    static final String ERR_RESTRICTED = "1034";
    static final String ERR_READ_ONLY = "1024";
    static final String ERR_PERMISSION = "303";
    static final String ERR_EDIT = "3100";
    static final String ERR_ACCOUNT = "1007";

    /** A failed operation, answered as an HTTP 500 fault with this error code. */
    static class VaultError extends RuntimeException {
        final String code;

        VaultError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Session {
        String ticket, id;
        long userId;
        String vault;
        boolean readOnly;
        long lastUsed = System.currentTimeMillis();
    }

    /** One request: its operation element, the signed-in session and the current user. */
    class Call {
        final String op;
        final Element body;
        Session session;
        User user;

        Call(String op, Element body) {
            this.op = op;
            this.body = body;
        }

        String text(String name) {
            Element e = child(body, name);
            return e == null ? null : e.getTextContent();
        }

        long id(String name) {
            String t = text(name);
            try {
                return Long.parseLong(t.trim());
            } catch (RuntimeException e) {
                throw new VaultError(ERR_NOT_FOUND, "bad id in " + name + ": " + t);
            }
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(text(name));
        }

        List<Long> ids(String name) {
            List<Long> out = new ArrayList<>();
            for (String s : texts(name)) {
                out.add(Long.parseLong(s.trim()));
            }
            return out;
        }

        List<String> texts(String name) {
            List<String> out = new ArrayList<>();
            Element e = child(body, name);
            if (e != null) {
                for (Element c : elements(e)) {
                    out.add(c.getTextContent());
                }
            }
            return out;
        }

        void write() {
            if (session.readOnly) {
                throw new VaultError(ERR_READ_ONLY, "read-only session");
            }
        }
    }

    private final VaultData data;
    private final Map<String, Function<Call, String>> ops = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Long> downloads = new HashMap<>();
    /** Looks up the account e-mail of a sign-in service access token (null if unknown). */
    private final Function<String, String> accounts;
    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;
    /** Search results per page; a search with more hits answers a bookmark for the next page. */
    public int pageSize = Integer.getInteger("standin.vault.pageSize", 5);
    /** Idle time after which a session ticket is refused with error 300. */
    public long sessionTimeoutMillis = 30L * 60 * 1000;

    public VaultServer(VaultData data, Function<String, String> accounts) {
        this.data = data;
        this.accounts = accounts;
        registerOperations();
    }

    public VaultData data() {
        return data;
    }

    public VaultServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AutodeskDM/", this::handle);
        executor = java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** host:port, the form the app's server setting takes. */
    public String hostAndPort() {
        return "127.0.0.1:" + port();
    }

    /** Makes every issued session ticket stale, as after a server restart or a long pause. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) {
            s.lastUsed = 0;
        }
    }

    // --- HTTP / SOAP ---------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith(".svc")) {
                send(ex, 404, "text/plain", "no such service: " + ex.getRequestURI().getPath());
                return;
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            synchronized (this) {
                reply = dispatch(ex, raw, action == null ? "" : action.replace("\"", ""));
            }
        } catch (VaultError e) {
            status = 500;
            reply = fault(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                    + "<faultcode>s:Client</faultcode><faultstring>" + esc(String.valueOf(e)) + "</faultstring>"
                    + "</s:Fault></s:Body></s:Envelope>";
        }
        send(ex, status, "text/xml; charset=utf-8", reply);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The user of the call being answered (calls are answered one at a time). */
    private User caller;

    private String dispatch(HttpExchange ex, byte[] raw, String action) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(raw));
        } catch (Exception e) {
            throw new IllegalArgumentException("request is not XML: " + e.getMessage());
        }
        Element envelope = doc.getDocumentElement();
        Element header = child(envelope, "Header");
        Element bodyEl = child(envelope, "Body");
        List<Element> content = bodyEl == null ? List.of() : elements(bodyEl);
        if (content.isEmpty()) {
            throw new IllegalArgumentException("empty SOAP body");
        }
        Element opEl = content.get(0);
        String op = action.substring(action.lastIndexOf('/') + 1);
        if (!op.equals(local(opEl))) {
            throw new IllegalArgumentException("SOAPAction " + action + " does not match body element " + local(opEl));
        }
        Function<Call, String> handler = ops.get(op);
        if (handler == null) {
            throw new IllegalArgumentException("operation not served: " + op);
        }
        Call call = new Call(op, opEl);
        if (!isOpen(op)) {
            call.session = session(ex.getRequestHeaders().getFirst("Authorization"), header);
            call.user = data.users.get(call.session.userId);
        }
        caller = call.user;
        String ns = namespace(opEl);
        String out = handler.apply(call);
        String soapHeader = "";
        if (op.startsWith("SignIn")) {
            // for clients older than version 27, which splice the SecurityHeader into later calls
            Session s = call.session;
            soapHeader = "<s:Header><SecurityHeader xmlns=\"" + ns + "\"><Ticket>" + s.ticket + "</Ticket><UserId>"
                    + s.userId + "</UserId></SecurityHeader></s:Header>";
        }
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" + soapHeader + "<s:Body><" + op
                + "Response xmlns=\"" + ns + "\">" + out + "</" + op + "Response></s:Body></s:Envelope>";
    }

    /** The namespace the operation element is in (its default or prefix declaration, inherited). */
    private static String namespace(Element opEl) {
        String name = opEl.getNodeName();
        String decl = name.contains(":") ? "xmlns:" + name.substring(0, name.indexOf(':')) : "xmlns";
        for (Node n = opEl; n instanceof Element; n = n.getParentNode()) {
            if (((Element) n).hasAttribute(decl)) {
                return ((Element) n).getAttribute(decl);
            }
        }
        return "";
    }

    private static boolean isOpen(String op) {
        return op.equals("GetSystemProducts") || op.equals("GetServerIdentities") || op.equals("GetAllKnowledgeVaults")
                || op.equals("SignIn") || op.equals("SignInReadOnly");
    }

    private Session session(String authorization, Element header) {
        String ticket = authorization;
        if ((ticket == null || ticket.isEmpty()) && header != null) {
            Element sh = child(header, "SecurityHeader");
            Element t = sh == null ? null : child(sh, "Ticket");
            ticket = t == null ? null : t.getTextContent();
        }
        Session s = ticket == null ? null : sessions.get(ticket.trim());
        long now = System.currentTimeMillis();
        if (s == null || now - s.lastUsed > sessionTimeoutMillis) {
            throw new VaultError(ERR_SESSION, "session ticket missing or expired");
        }
        s.lastUsed = now;
        return s;
    }

    static String fault(String code, String message) {
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Server</faultcode><faultstring>" + code + "</faultstring><detail>"
                + "<sl:sldetail xmlns:sl=\"http://AutodeskDM/Services/Utility/\"><sl:errorcode>" + code
                + "</sl:errorcode><sl:message>" + esc(message) + "</sl:message></sl:sldetail></detail>"
                + "</s:Fault></s:Body></s:Envelope>";
    }

    // --- XML helpers -------------------------------------------------------------------------------

    static String local(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    static List<Element> elements(Node parent) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element) {
                out.add((Element) nl.item(i));
            }
        }
        return out;
    }

    static Element child(Node parent, String localName) {
        for (Element e : elements(parent)) {
            if (local(e).equals(localName)) {
                return e;
            }
        }
        return null;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#xD;"); break;
                case '\n': sb.append("&#xA;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** An element with attributes given as name/value pairs; inner null makes it self-closing. */
    static String el(String name, String inner, Object... attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
            }
        }
        if (inner == null) {
            return sb.append("/>").toString();
        }
        return sb.append('>').append(inner).append("</").append(name).append('>').toString();
    }

    static String textEl(String name, Object value) {
        return "<" + name + ">" + esc(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
    }

    private static String d(Date date) {
        return VaultData.date(date);
    }

    private static String result(Call c, String inner) {
        return "<" + c.op + "Result>" + inner + "</" + c.op + "Result>";
    }

    private static String list(Call c, List<String> elements) {
        return result(c, String.join("", elements));
    }

    // --- entity XML -----------------------------------------------------------------------------

    String fileXml(String name, FileMaster m, FileVersion v) {
        boolean latest = v == m.latest();
        boolean out = latest && m.checkedOutUserId != 0;
        State st = data.state(v.stateId);
        Category cat = data.categories.get(v.categoryId);
        Folder folder = data.folders.get(m.folderId);
        CRC32 crc = new CRC32();
        crc.update(v.content);
        StringBuilder inner = new StringBuilder();
        if (cat != null) {
            inner.append(el("Cat", null, "CatId", cat.id, "CatName", cat.name));
        }
        if (st != null) {
            inner.append(el("FileLfCyc", null, "LfCycStateId", st.id, "LfCycDefId", st.lifeCycleDefId,
                    "LfCycStateName", st.name, "Consume", st.released, "Obsolete", st.obsolete));
        }
        inner.append(el("FileRev", null, "RevId", m.masterId * 100 + v.revision.charAt(0), "Label", v.revision,
                "MaxConsumeFileId", m.latest().id, "MaxFileId", m.latest().id, "RevDefId", 1,
                "MaxRevId", m.masterId * 100 + m.latest().revision.charAt(0), "Order", v.revision.charAt(0) - 'A'));
        return el(name, inner.toString(),
                "Id", v.id, "Name", v.name, "MasterId", m.masterId, "VerNum", v.verNum, "VerName", "",
                "MaxCkInVerNum", m.latest().verNum, "CkInDate", d(v.checkInDate), "Comm", v.comment,
                "CreateDate", d(v.createDate), "CreateUserId", v.createUserId, "CreateUserName", data.userName(v.createUserId),
                "Cksum", crc.getValue() & 0x7fffffffL, "FileSize", v.content.length, "ModDate", d(v.modDate),
                "CheckedOut", out, "FolderId", m.folderId,
                "CkOutSpec", out ? data.folderPath(folder) + "/" + v.name : "",
                "CkOutMach", out ? "Mobile App" : "", "CkOutUserId", out ? m.checkedOutUserId : -1,
                "FileClass", m.fileClass, "Locked", (out && m.checkedOutUserId != caller.id) || (st != null && (st.released || st.obsolete)) || !latest,
                "Hidden", v.hidden, "Cloaked", false, "FileStatus", out ? "CheckedOut" : "UpToDate", "IsOnSite", true,
                "DesignVisAttmtStatus", m.designVisStatus == 0 ? "None" : "UpToDate",
                "ControlledByChangeOrder", controlledByChangeOrder("FILE", m.masterId));
    }

    private boolean controlledByChangeOrder(String cls, long masterId) {
        for (ChangeOrder c : data.changeOrders.values()) {
            boolean open = c.stateId != 6 && c.stateId != 7;
            if (open && (cls.equals("FILE") ? c.fileMasterIds : c.itemMasterIds).contains(masterId)) {
                return true;
            }
        }
        return false;
    }

    String folderXml(String name, Folder f) {
        StringBuilder inner = new StringBuilder();
        Category cat = data.categories.get(f.categoryId);
        if (cat != null) {
            inner.append(el("Cat", null, "CatId", cat.id, "CatName", cat.name));
        }
        State st = data.state(f.stateId);
        if (st != null) {
            inner.append(el("LfCyc", null, "LfCycStateId", st.id, "LfCycDefId", st.lifeCycleDefId,
                    "Consume", st.released, "Obsolete", st.obsolete));
        }
        return el(name, inner.toString(), "Id", f.id, "Name", f.id == 1 ? "$" : f.name, "FullName", data.folderPath(f),
                "ParId", f.id == 1 ? -1 : f.parentId, "NumClds", data.children(f.id).size(), "CreateDate", d(f.createDate),
                "CreateUserId", f.createUserId, "CreateUserName", data.userName(f.createUserId), "IsLib", f.library,
                "Cloaked", false, "Locked", f.locked);
    }

    String itemXml(String name, Item i, ItemIteration it) {
        StringBuilder inner = new StringBuilder();
        Category cat = data.categories.get(it.categoryId);
        if (cat != null) {
            inner.append(el("Cat", null, "CatId", cat.id, "CatName", cat.name));
        }
        State st = data.state(it.stateId);
        if (st != null) {
            inner.append(el("LfCyc", null, "LfCycStateId", st.id, "LfCycDefId", st.lifeCycleDefId,
                    "Consume", st.released, "Obsolete", st.obsolete));
        }
        return el(name, inner.toString(), "Id", it.id, "MasterId", i.masterId, "RevId", i.masterId * 100 + it.revision.charAt(0),
                "RevNum", it.revision, "ItemNum", i.number, "Title", it.title, "Detail", it.detail, "VerNum", it.verNum,
                "Comm", it.comment, "Units", i.units, "UnitId", 1, "LastModUserName", data.userName(it.lastModUserId),
                "LastModUserId", it.lastModUserId, "LastModDate", d(it.lastModDate), "LfCycStateId", it.stateId,
                "NumSchmId", i.numberingSchemeId, "CadBOMStruct", "Normal",
                "ControlledByChangeOrder", controlledByChangeOrder("ITEM", i.masterId), "MaxCommittedId", i.latest().id,
                "IsCloaked", false, "Locked", st != null && st.released);
    }

    String changeOrderXml(String name, ChangeOrder c) {
        CoState st = data.coStates.get(c.stateId);
        StringBuilder acts = new StringBuilder();
        for (Activity a : data.activities.values()) {
            if (a.fromStateIds.contains(c.stateId)) {
                acts.append(el("Activity", null, "Id", a.id, "Name", a.name, "DispName", a.dispName));
            }
        }
        return el(name, el("ActivityArray", acts.toString()), "Id", c.id, "Num", c.number, "Title", c.title,
                "Descr", c.descr, "CreateUserId", c.createUserId, "CreateUserName", data.userName(c.createUserId),
                "CreateDate", d(c.createDate), "Deadline", d(c.deadline), "SubmitUserId", c.submitUserId == 0 ? null : c.submitUserId,
                "SubmitDate", c.submitDate == null ? null : d(c.submitDate), "LastModDate", d(c.lastModDate),
                "LastModUserId", c.lastModUserId, "StateId", st.id, "StateName", st.name, "StateDispName", st.dispName,
                "StateEntered", d(c.stateEntered), "Locked", c.editUserId != 0 || c.activityUserId != 0);
    }

    String userXml(String name, User u) {
        return el(name, null, "Id", u.id, "Name", u.name, "FirstName", u.firstName, "LastName", u.lastName,
                "Email", u.email, "CreateUserId", 2, "CreateDate", d(u.createDate), "IsActive", u.active,
                "IsSys", u.id == 2, "Auth", "Vault");
    }

    String roleXml(String name, Role r) {
        return el(name, null, "Id", r.id, "Name", r.name, "SysName", r.sysName, "IsSys", true, "Descr", r.descr);
    }

    String vaultXml(String name, KnowledgeVault v) {
        return el(name, null, "Id", v.id, "Name", v.name, "CreateDate", d(v.createDate), "CreateUserId", 2);
    }

    // --- operations ---------------------------------------------------------------------------------

    private void registerOperations() {
        // InformationService, IdentificationService, FilestoreVaultService, Auth
        ops.put("GetSystemProducts", c -> list(c, List.of(
                el("Product", null, "ProductName", "Autodesk.Productstream", "ProductVersion", productVersion),
                el("Product", null, "ProductName", "Autodesk.Vault", "ProductVersion", productVersion))));
        // empty DataServer/FileServer: the client keeps the address it reached this server at
        ops.put("GetServerIdentities", c -> el(c.op + "Result", null, "DataServer", "", "FileServer", ""));
        ops.put("GetAllKnowledgeVaults", c -> {
            List<String> out = new ArrayList<>();
            for (KnowledgeVault v : data.vaults.values()) {
                out.add(vaultXml("KnowledgeVault", v));
            }
            return list(c, out);
        });
        ops.put("SignIn", this::signIn);
        ops.put("SignInReadOnly", this::signIn);
        ops.put("GetMaximumPartSize", c -> result(c, "49152000"));
        ops.put("UploadFilePart", this::uploadFilePart);
        ops.put("DownloadFilePart", this::downloadFilePart);
        registerAdmin();
        registerDocuments();
        registerItems();
        registerChangeOrders();
        registerOthers();
    }

    private String signIn(Call c) {
        String vaultName = c.text("knowledgeVault");
        User u;
        String token = c.text("autodeskIdToken");
        if (token != null) {
            String email = accounts == null ? null : accounts.apply(token.trim());
            if (email == null) {
                throw new VaultError(ERR_ACCOUNT, "account token not valid");
            }
            u = data.userByEmail(email);
            if (u == null) {
                throw new VaultError(ERR_ACCOUNT, "account " + email + " is not mapped to a vault user");
            }
            String old = c.text("oldSessionId");
            if (old != null && !old.isEmpty()) {
                sessions.values().removeIf(s -> s.id.equals(old));
            }
        } else {
            u = data.userByName(c.text("userName"));
            if (u == null || !u.password.equals(c.text("userPassword"))) {
                throw new VaultError(ERR_LOGIN, "unknown user or wrong password");
            }
        }
        if (!u.active) {
            throw new VaultError(ERR_DISABLED, "user is disabled");
        }
        KnowledgeVault vault = null;
        for (KnowledgeVault v : data.vaults.values()) {
            if (v.name.equalsIgnoreCase(vaultName)) {
                vault = v;
            }
        }
        if (vault == null || !u.vaultIds.contains(vault.id)) {
            throw new VaultError(ERR_VAULT, "no access to vault " + vaultName);
        }
        Session s = new Session();
        s.ticket = UUID.randomUUID().toString().replace("-", "");
        s.id = UUID.randomUUID().toString();
        s.userId = u.id;
        s.vault = vault.name;
        s.readOnly = c.op.equals("SignInReadOnly");
        sessions.put(s.ticket, s);
        c.session = s;
        return el(c.op + "Result", null, "Id", s.id, "Authorization", s.ticket) + userXml("User", u);
    }

    private String uploadFilePart(Call c) {
        byte[] bytes = Base64.getMimeDecoder().decode(c.text("filecontents"));
        String ticket = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
        uploads.put(ticket, bytes);
        return el(c.op + "Result", textEl("Bytes", ticket));
    }

    private String downloadFilePart(Call c) {
        Long fileId = downloads.get(c.text("downloadTicket").trim());
        if (fileId == null) {
            throw new VaultError(ERR_NOT_FOUND, "download ticket not known");
        }
        byte[] content = data.fileVersion(fileId).content;
        long first = Long.parseLong(c.text("firstByte").trim());
        long last;
        try {
            last = Long.parseLong(c.text("lastByte").trim());
        } catch (RuntimeException e) {
            last = content.length - 1;
        }
        int from = (int) Math.min(first, content.length);
        int to = (int) Math.min(last + 1, content.length);
        if (last < first) {
            to = content.length;
        }
        byte[] part = java.util.Arrays.copyOfRange(content, from, Math.max(from, to));
        return result(c, Base64.getEncoder().encodeToString(part));
    }

    private void registerAdmin() {
        ops.put("GetAllUsers", c -> {
            List<String> out = new ArrayList<>();
            for (User u : data.users.values()) {
                out.add(userXml("User", u));
            }
            return list(c, out);
        });
        ops.put("GetUserByUserId", c -> userXml(c.op + "Result", user(c.id("userId"))));
        ops.put("GetAllGroups", c -> {
            List<String> out = new ArrayList<>();
            for (Group g : data.groups.values()) {
                out.add(groupXml("Group", g));
            }
            return list(c, out);
        });
        ops.put("GetGroupInfosByGroupIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("groupIdArray")) {
                Group g = data.groups.get(id);
                if (g == null) {
                    throw new VaultError(ERR_NOT_FOUND, "no group " + id);
                }
                StringBuilder sb = new StringBuilder(groupXml("Group", g));
                for (long u : g.userIds) {
                    sb.append(userXml("Users", data.users.get(u)));
                }
                for (long r : g.roleIds) {
                    sb.append(roleXml("Roles", data.roles.get(r)));
                }
                out.add(el("GroupInfo", sb.toString()));
            }
            return list(c, out);
        });
        ops.put("GetProfileAttributes", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("userGroupIds")) {
                for (long attr : c.ids("attributeIds")) {
                    String value = profileAttribute(id, attr);
                    if (value != null) {
                        out.add(el("ProfileAttr", null, "UserGrpId", id, "AttrId", attr, "Value", value));
                    }
                }
            }
            return list(c, out);
        });
        ops.put("GetRolesByUserId", c -> {
            User u = user(c.id("userId"));
            Set<Long> roles = new LinkedHashSet<>(u.roleIds);
            for (Group g : data.groups.values()) {
                if (g.userIds.contains(u.id)) {
                    roles.addAll(g.roleIds);
                }
            }
            List<String> out = new ArrayList<>();
            for (long r : roles) {
                out.add(roleXml("Role", data.roles.get(r)));
            }
            return list(c, out);
        });
        ops.put("GetUserInfoByUserId", c -> {
            User u = user(c.id("userId"));
            StringBuilder sb = new StringBuilder(userXml("User", u));
            for (long r : u.roleIds) {
                sb.append(roleXml("Roles", data.roles.get(r)));
            }
            for (long v : u.vaultIds) {
                sb.append(vaultXml("Vaults", data.vaults.get(v)));
            }
            return result(c, sb.toString());
        });
        ops.put("UpdateUser", c -> {
            c.write();
            User u = user(c.id("userId"));
            if (u.id != c.user.id && !data.isAdmin(c.user)) {
                throw new VaultError(ERR_PERMISSION, "only an administrator may change another user");
            }
            u.firstName = c.text("firstName");
            u.lastName = c.text("lastName");
            u.email = c.text("email");
            return "";
        });
        ops.put("UpdateUserInfo", c -> {
            c.write();
            if (!data.isAdmin(c.user)) {
                throw new VaultError(ERR_PERMISSION, "only an administrator may change users");
            }
            User u = user(c.id("userId"));
            String name = c.text("userName");
            User other = name == null ? null : data.userByName(name);
            if (other != null && other != u) {
                throw new VaultError(ERR_DUPLICATE, "user name taken: " + name);
            }
            if (name != null && !name.isEmpty()) {
                u.name = name;
            }
            u.email = c.text("email");
            u.active = c.flag("isActive");
            u.roleIds.clear();
            u.roleIds.addAll(c.ids("roleIdArray"));
            u.vaultIds.clear();
            u.vaultIds.addAll(c.ids("vaultIdArray"));
            Element attrs = child(c.body, "attributes");
            if (attrs != null) {
                for (Element a : elements(attrs)) {
                    long id = Long.parseLong(a.getAttribute("AttrId"));
                    String value = a.getAttribute("Value");
                    if (id == 1) {
                        u.firstName = value;
                    } else if (id == 2) {
                        u.lastName = value;
                    } else {
                        data.profileAttributes.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(id, value);
                    }
                }
            }
            return "";
        });
    }

    private User user(long id) {
        User u = data.users.get(id);
        if (u == null) {
            throw new VaultError(ERR_NOT_FOUND, "no user " + id);
        }
        return u;
    }

    private String groupXml(String name, Group g) {
        return el(name, null, "Id", g.id, "Name", g.name, "EmailDL", g.emailDL, "CreateUserId", 2,
                "CreateDate", d(new Date(0)), "IsAct", g.active, "IsSys", false, "Auth", "Vault");
    }

    private String profileAttribute(long userOrGroup, long attr) {
        User u = data.users.get(userOrGroup);
        if (u != null && attr == 1) {
            return u.firstName;
        }
        if (u != null && attr == 2) {
            return u.lastName;
        }
        Map<Long, String> m = data.profileAttributes.get(userOrGroup);
        return m == null ? null : m.get(attr);
    }

    // --- documents ----------------------------------------------------------------------------------

    FileMaster master(long masterId) {
        FileMaster m = data.files.get(masterId);
        if (m == null) {
            throw new VaultError(ERR_NOT_FOUND, "no file master " + masterId);
        }
        return m;
    }

    FileVersion version(long fileId) {
        FileVersion v = data.fileVersion(fileId);
        if (v == null) {
            throw new VaultError(ERR_NOT_FOUND, "no file " + fileId);
        }
        return v;
    }

    Folder folder(long id) {
        Folder f = data.folders.get(id);
        if (f == null) {
            throw new VaultError(ERR_NOT_FOUND, "no folder " + id);
        }
        return f;
    }

    private String fileById(String name, long fileId) {
        return fileXml(name, data.masterOfFile(fileId), version(fileId));
    }

    private void registerDocuments() {
        ops.put("GetFolderById", c -> folderXml(c.op + "Result", folder(c.id("folderId"))));
        ops.put("FindFoldersByIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("folderIds")) {
                Folder f = data.folders.get(id);
                out.add(f == null ? el("Folder", null) : folderXml("Folder", f));
            }
            return list(c, out);
        });
        ops.put("GetFileById", c -> fileById(c.op + "Result", c.id("fileId")));
        ops.put("GetFilesByIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("fileIds")) {
                out.add(fileById("File", id));
            }
            return list(c, out);
        });
        ops.put("GetLatestFileByMasterId", c -> {
            FileMaster m = master(c.id("fileMasterId"));
            return fileXml(c.op + "Result", m, m.latest());
        });
        ops.put("FindLatestFilesByMasterIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("masterids")) {
                FileMaster m = data.files.get(id);
                out.add(m == null ? el("File", null) : fileXml("File", m, m.latest()));
            }
            return list(c, out);
        });
        ops.put("GetFilesByMasterIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("fileMasterIds")) {
                FileMaster m = master(id);
                StringBuilder sb = new StringBuilder();
                for (FileVersion v : m.versions) {
                    sb.append(fileXml("File", m, v));
                }
                out.add(el("FileArray", el("Files", sb.toString())));
            }
            return list(c, out);
        });
        ops.put("FindFilesBySearchConditions", this::findFiles);
        ops.put("FindFoldersBySearchConditions", this::findFolders);
        ops.put("FindLinksBySearchConditions", this::findLinks);
        ops.put("GetLatestFileAssociationsByMasterIds", this::associations);
        ops.put("GetDesignVisualizationAttachmentsByFileMasterIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("fileMasterIds")) {
                FileMaster m = master(id);
                StringBuilder sb = new StringBuilder();
                for (long a : m.attachments) {
                    FileMaster am = data.files.get(a);
                    if (am != null && "DesignVisualization".equals(am.fileClass)) {
                        sb.append(assocXml(m, am, "Attachment"));
                    }
                }
                out.add(sb.toString());
            }
            return list(c, out);
        });
        ops.put("GetFileDeleteRestrictionsByMasterId", c ->
                list(c, fileRestrictions(c.id("fileMasterId"), c.id("folderId"))));
        ops.put("GetFileDeleteRestrictionsByMasterIds", c -> {
            List<Long> masters = c.ids("fileMasterIds");
            List<Long> folders = c.ids("folderIds");
            List<String> out = new ArrayList<>();
            for (int i = 0; i < masters.size(); i++) {
                out.addAll(fileRestrictions(masters.get(i), i < folders.size() ? folders.get(i) : folders.get(0)));
            }
            return list(c, out);
        });
        ops.put("GetFolderDeleteRestrictionsById", c -> list(c, folderRestrictions(c.id("folderId"))));
        ops.put("GetFolderDeleteRestrictionsByIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("folderIds")) {
                out.addAll(folderRestrictions(id));
            }
            return list(c, out);
        });
        ops.put("GetDownloadTicketsByFileIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("fileIds")) {
                version(id);
                out.add(el("ByteArray", textEl("Bytes", downloadTicket(id))));
            }
            return list(c, out);
        });
        ops.put("GetBlockExplorerDesignFileCheckin", c -> result(c, "false"));
        ops.put("CheckoutFile", c -> {
            c.write();
            long fileId = c.id("fileId");
            FileMaster m = data.masterOfFile(fileId);
            version(fileId);
            if (m.checkedOutUserId != 0) {
                throw new VaultError(ERR_CHECKED_OUT, "file is checked out by " + data.userName(m.checkedOutUserId));
            }
            State st = data.state(m.latest().stateId);
            if (st != null && (st.released || st.obsolete)) {
                throw new VaultError(ERR_STATE, "file is " + st.name + " and cannot be checked out");
            }
            m.checkedOutUserId = c.user.id;
            m.checkedOutDate = new Date();
            return fileXml(c.op + "Result", m, m.latest()) + el("downloadTicket", textEl("Bytes", downloadTicket(m.latest().id)));
        });
        ops.put("UndoCheckoutFile", c -> {
            c.write();
            FileMaster m = master(c.id("fileMasterId"));
            checkedOutToMe(c, m);
            m.checkedOutUserId = 0;
            m.checkedOutDate = null;
            return fileXml(c.op + "Result", m, m.latest()) + el("downloadTicket", textEl("Bytes", downloadTicket(m.latest().id)));
        });
        ops.put("CheckinUploadedFile", c -> {
            c.write();
            FileMaster m = master(c.id("fileMasterId"));
            checkedOutToMe(c, m);
            FileVersion v = newVersion(m, upload(c), c.user.id, c.text("comment"));
            Date lastWrite = VaultData.parseDate(c.text("lastWrite"));
            v.modDate = lastWrite == null ? new Date() : lastWrite;
            if (c.text("hidden") != null) {
                v.hidden = c.flag("hidden");
            }
            if (!c.flag("keepCheckedOut")) {
                m.checkedOutUserId = 0;
                m.checkedOutDate = null;
            }
            return fileXml(c.op + "Result", m, v);
        });
        ops.put("AddUploadedFile", c -> {
            c.write();
            Folder f = folder(c.id("folderId"));
            String name = c.text("fileName");
            uniqueFileName(f, name);
            FileMaster m = new FileMaster();
            m.masterId = data.newId();
            m.folderId = f.id;
            m.fileClass = c.text("fileClass") == null ? "None" : c.text("fileClass");
            FileVersion v = new FileVersion();
            v.id = data.newId();
            v.verNum = 1;
            v.name = name;
            v.content = upload(c);
            v.comment = c.text("comment");
            v.createUserId = c.user.id;
            v.hidden = c.flag("hidden");
            Date lastWrite = VaultData.parseDate(c.text("lastWrite"));
            v.modDate = lastWrite == null ? new Date() : lastWrite;
            v.categoryId = 3;
            m.versions.add(v);
            data.files.put(m.masterId, m);
            return fileXml(c.op + "Result", m, v);
        });
        ops.put("MoveFile", c -> {
            c.write();
            FileMaster m = master(c.id("fileMasterId"));
            if (m.folderId != c.id("srcFolderId")) {
                throw new VaultError(ERR_NOT_FOUND, "file is not in folder " + c.id("srcFolderId"));
            }
            Folder dst = folder(c.id("dstFolderId"));
            notCheckedOut(m);
            uniqueFileName(dst, m.latest().name);
            m.folderId = dst.id;
            return "";
        });
        ops.put("DeleteFileFromFolder", c -> {
            c.write();
            deleteFile(c.id("fileMasterId"), c.id("folderId"));
            return "";
        });
        ops.put("DeleteFilesFromFolder", c -> {
            c.write();
            long folderId = c.id("folderId");
            List<Long> masters = c.ids("fileMasterIds");
            for (long id : masters) {
                if (!fileRestrictions(id, folderId).isEmpty()) {
                    throw new VaultError(ERR_RESTRICTED, "file " + id + " cannot be deleted");
                }
            }
            for (long id : masters) {
                deleteFile(id, folderId);
            }
            return "";
        });
        ops.put("MoveFolder", c -> {
            c.write();
            Folder f = folder(c.id("folderId"));
            Folder dst = folder(c.id("newParentFolderId"));
            for (Folder p = dst; p != null && p.id != 1; p = data.folders.get(p.parentId)) {
                if (p.id == f.id) {
                    throw new VaultError(ERR_STATE, "a folder cannot move into itself");
                }
            }
            if (f.id == 1) {
                throw new VaultError(ERR_STATE, "the root folder cannot move");
            }
            uniqueFolderName(dst.id, f.name, f);
            f.parentId = dst.id;
            return "";
        });
        ops.put("DeleteFolderHierarchy", c -> {
            c.write();
            long id = c.id("folderId");
            if (!folderRestrictions(id).isEmpty()) {
                throw new VaultError(ERR_RESTRICTED, "folder cannot be deleted");
            }
            deleteFolder(folder(id));
            return "";
        });
        ops.put("UpdateFolderName", c -> {
            c.write();
            Folder f = folder(c.id("folderId"));
            String name = c.text("folderName");
            if (f.id == 1 || name == null || name.trim().isEmpty()) {
                throw new VaultError(ERR_STATE, "folder cannot get this name");
            }
            uniqueFolderName(f.parentId, name, f);
            f.name = name;
            return folderXml(c.op + "Result", f);
        });
        // DocumentServiceExtensions
        ops.put("AddFolderWithCategory", c -> {
            c.write();
            Folder parent = folder(c.id("parentId"));
            String name = c.text("name");
            uniqueFolderName(parent.id, name, null);
            Folder f = new Folder();
            f.id = data.newId();
            f.parentId = parent.id;
            f.name = name;
            f.library = c.flag("isLibrary");
            f.createUserId = c.user.id;
            setFolderCategory(f, c.id("categoryId"));
            data.folders.put(f.id, f);
            return folderXml(c.op + "Result", f);
        });
        ops.put("UpdateFolderCategories", c -> {
            c.write();
            List<Long> folders = c.ids("folderIds");
            List<Long> cats = c.ids("categoryIds");
            Folder first = null;
            for (int i = 0; i < folders.size(); i++) {
                Folder f = folder(folders.get(i));
                setFolderCategory(f, cats.get(i));
                first = first == null ? f : first;
            }
            return folderXml(c.op + "Result", first);
        });
        ops.put("UpdateFileCategories", c -> {
            c.write();
            List<Long> masters = c.ids("masterIds");
            List<Long> cats = c.ids("categoryIds");
            FileVersion last = null;
            FileMaster lastMaster = null;
            for (int i = 0; i < masters.size(); i++) {
                FileMaster m = master(masters.get(i));
                notCheckedOut(m);
                Category cat = category(cats.get(i), "FILE");
                FileVersion v = newVersion(m, m.latest().content, c.user.id, "Category changed to " + cat.name);
                v.categoryId = cat.id;
                State st = data.defaultState(cat.lifeCycleDefId);
                v.stateId = st == null ? 0 : st.id;
                last = v;
                lastMaster = m;
            }
            return fileXml(c.op + "Result", lastMaster, last);
        });
        ops.put("UpdateFileLifeCycleStates", c -> {
            c.write();
            List<Long> masters = c.ids("fileMasterIds");
            List<Long> states = c.ids("toStateIds");
            FileVersion last = null;
            FileMaster lastMaster = null;
            for (int i = 0; i < masters.size(); i++) {
                FileMaster m = master(masters.get(i));
                notCheckedOut(m);
                long to = states.get(i);
                checkTransition(c, m.latest().stateId, to);
                FileVersion v = newVersion(m, m.latest().content, c.user.id, c.text("comment"));
                v.stateId = to;
                State st = data.state(to);
                State from = data.state(m.versions.get(m.versions.size() - 2).stateId);
                if (st.isDefault && from != null && from.released) {
                    v.revision = String.valueOf((char) (v.revision.charAt(0) + 1));
                }
                last = v;
                lastMaster = m;
            }
            return fileXml(c.op + "Result", lastMaster, last);
        });
        ops.put("UpdateFolderLifeCycleStates", c -> {
            c.write();
            List<Long> folders = c.ids("folderIds");
            List<Long> states = c.ids("toStateIds");
            Folder last = null;
            for (int i = 0; i < folders.size(); i++) {
                Folder f = folder(folders.get(i));
                checkTransition(c, f.stateId, states.get(i));
                f.stateId = states.get(i);
                last = f;
            }
            return folderXml(c.op + "Result", last);
        });
    }

    private void checkedOutToMe(Call c, FileMaster m) {
        if (m.checkedOutUserId == 0) {
            throw new VaultError(ERR_NOT_CHECKED_OUT, "file is not checked out");
        }
        if (m.checkedOutUserId != c.user.id && !data.isAdmin(c.user)) {
            throw new VaultError(ERR_CHECKED_OUT, "file is checked out by " + data.userName(m.checkedOutUserId));
        }
    }

    private void notCheckedOut(FileMaster m) {
        if (m.checkedOutUserId != 0) {
            throw new VaultError(ERR_CHECKED_OUT, "file is checked out by " + data.userName(m.checkedOutUserId));
        }
    }

    private void checkTransition(Call c, long from, long to) {
        Transition t = data.transition(from, to);
        if (t == null) {
            throw new VaultError(ERR_STATE, "no transition from state " + from + " to " + to);
        }
        if (!data.allowedTransitions(c.user).contains(t.id)) {
            throw new VaultError(ERR_PERMISSION, "transition " + t.id + " not allowed for " + c.user.name);
        }
    }

    private Category category(long id, String cls) {
        Category cat = data.categories.get(id);
        if (cat == null || !cat.entityClass.equals(cls)) {
            throw new VaultError(ERR_NOT_FOUND, "no " + cls + " category " + id);
        }
        return cat;
    }

    private void setFolderCategory(Folder f, long categoryId) {
        Category cat = category(categoryId, "FLDR");
        f.categoryId = cat.id;
        State st = data.defaultState(cat.lifeCycleDefId);
        f.stateId = st == null ? 0 : st.id;
    }

    private void uniqueFileName(Folder f, String name) {
        for (FileMaster other : data.files.values()) {
            if (other.folderId == f.id && other.latest().name.equalsIgnoreCase(name)) {
                throw new VaultError(ERR_DUPLICATE, "a file " + name + " exists in " + data.folderPath(f));
            }
        }
    }

    private void uniqueFolderName(long parentId, String name, Folder self) {
        for (Folder o : data.children(parentId)) {
            if (o != self && o.name.equalsIgnoreCase(name)) {
                throw new VaultError(ERR_DUPLICATE, "folder " + name + " exists");
            }
        }
    }

    private FileVersion newVersion(FileMaster m, byte[] content, long userId, String comment) {
        FileVersion prev = m.latest();
        FileVersion v = new FileVersion();
        v.id = data.newId();
        v.verNum = prev.verNum + 1;
        v.name = prev.name;
        v.categoryId = prev.categoryId;
        v.stateId = prev.stateId;
        v.revision = prev.revision;
        v.hidden = prev.hidden;
        v.props.putAll(prev.props);
        v.content = content;
        v.createUserId = userId;
        v.createDate = prev.createDate;
        v.comment = comment == null ? "" : comment;
        m.versions.add(v);
        return v;
    }

    private byte[] upload(Call c) {
        Element t = child(c.body, "uploadTicket");
        Element b = t == null ? null : child(t, "Bytes");
        byte[] bytes = b == null ? null : uploads.remove(b.getTextContent().trim());
        if (bytes == null) {
            throw new VaultError(ERR_NOT_FOUND, "upload ticket not known");
        }
        return bytes;
    }

    private String downloadTicket(long fileId) {
        String ticket = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
        downloads.put(ticket, fileId);
        return ticket;
    }

    private List<String> fileRestrictions(long masterId, long folderId) {
        FileMaster m = master(masterId);
        List<String> out = new ArrayList<>();
        if (m.folderId != folderId) {
            out.add(el("DelFileRestric", null, "Code", "FileNotInFolder", "Info", m.latest().name));
        }
        if (m.checkedOutUserId != 0) {
            out.add(el("DelFileRestric", null, "Code", "CheckedOut", "Info", m.latest().name));
        }
        for (FileMaster o : data.files.values()) {
            if (o.dependencies.contains(masterId) || o.attachments.contains(masterId)) {
                out.add(el("DelFileRestric", null, "Code", "HasParents", "Info", o.latest().name));
            }
        }
        for (Item i : data.items.values()) {
            if (i.primaryFileMasterId == masterId || i.attachmentMasterIds.contains(masterId)) {
                out.add(el("DelFileRestric", null, "Code", "LinkedToItem", "Info", i.number));
            }
        }
        for (ChangeOrder c : data.changeOrders.values()) {
            if (c.fileMasterIds.contains(masterId) || c.attachmentMasterIds.contains(masterId)) {
                out.add(el("DelFileRestric", null, "Code", "LinkedToChangeOrder", "Info", c.number));
            }
        }
        State st = data.state(m.latest().stateId);
        if (st != null && st.released) {
            out.add(el("DelFileRestric", null, "Code", "Released", "Info", m.latest().name));
        }
        return out;
    }

    private List<String> folderRestrictions(long folderId) {
        Folder f = folder(folderId);
        List<String> out = new ArrayList<>();
        if (f.id == 1) {
            out.add(el("DelFldrRestric", null, "Code", "RootFolder", "Info", "$", "Info2", ""));
            return out;
        }
        for (FileMaster m : data.files.values()) {
            if (m.folderId == folderId) {
                for (String r : fileRestrictions(m.masterId, folderId)) {
                    out.add(r.replace("DelFileRestric", "DelFldrRestric").replace("/>", " Info2=\"" + esc(f.name) + "\"/>"));
                }
            }
        }
        for (Folder child : data.children(folderId)) {
            out.addAll(folderRestrictions(child.id));
        }
        return out;
    }

    private void deleteFile(long masterId, long folderId) {
        if (!fileRestrictions(masterId, folderId).isEmpty()) {
            throw new VaultError(ERR_RESTRICTED, "file " + masterId + " cannot be deleted");
        }
        data.files.remove(masterId);
        data.links.values().removeIf(l -> l.targetClass.equals("FILE") && l.targetId == masterId);
    }

    private void deleteFolder(Folder f) {
        for (Folder child : data.children(f.id)) {
            deleteFolder(child);
        }
        data.files.values().removeIf(m -> m.folderId == f.id);
        data.links.values().removeIf(l -> (l.targetClass.equals("FLDR") && l.targetId == f.id) || l.parentId == f.id);
        data.folders.remove(f.id);
    }

    private String assocXml(FileMaster parent, FileMaster child, String type) {
        return el("FileAssoc", fileXml("ParFile", parent, parent.latest()) + fileXml("CldFile", child, child.latest()),
                "Id", parent.masterId * 1000 + child.masterId, "Typ", type, "Source", "INVENTOR", "RefId", child.masterId,
                "ExpectedVaultPath", data.folderPath(data.folders.get(child.folderId)) + "/" + child.latest().name,
                "VaultPathChanged", false, "CorrectRev", true);
    }

    private String associations(Call c) {
        String parentType = c.text("parentAssociationType");
        String childType = c.text("childAssociationType");
        boolean parentRecurse = c.flag("parentRecurse");
        boolean childRecurse = c.flag("childRecurse");
        boolean includeHidden = c.flag("includeHidden");
        List<String> out = new ArrayList<>();
        for (long id : c.ids("fileMasterIds")) {
            FileMaster m = master(id);
            StringBuilder sb = new StringBuilder();
            collectChildren(m, childType, childRecurse, includeHidden, sb, new LinkedHashSet<>());
            collectParents(m, parentType, parentRecurse, includeHidden, sb, new LinkedHashSet<>());
            out.add(sb.toString());
        }
        return list(c, out);
    }

    private static boolean wanted(String type, String kind) {
        return "All".equals(type) || kind.equals(type);
    }

    private void collectChildren(FileMaster m, String type, boolean recurse, boolean hidden, StringBuilder sb, Set<Long> seen) {
        if (type == null || type.equals("None") || !seen.add(m.masterId)) {
            return;
        }
        for (long id : m.dependencies) {
            FileMaster ch = data.files.get(id);
            if (ch != null && wanted(type, "Dependency") && (hidden || !ch.latest().hidden)) {
                sb.append(assocXml(m, ch, "Dependency"));
                if (recurse) {
                    collectChildren(ch, type, true, hidden, sb, seen);
                }
            }
        }
        for (long id : m.attachments) {
            FileMaster ch = data.files.get(id);
            if (ch != null && wanted(type, "Attachment") && (hidden || !ch.latest().hidden)) {
                sb.append(assocXml(m, ch, "Attachment"));
            }
        }
    }

    private void collectParents(FileMaster m, String type, boolean recurse, boolean hidden, StringBuilder sb, Set<Long> seen) {
        if (type == null || type.equals("None") || !seen.add(m.masterId)) {
            return;
        }
        for (FileMaster p : data.files.values()) {
            String kind = p.dependencies.contains(m.masterId) ? "Dependency" : p.attachments.contains(m.masterId) ? "Attachment" : null;
            if (kind != null && wanted(type, kind) && (hidden || !p.latest().hidden)) {
                sb.append(assocXml(p, m, kind));
                if (recurse) {
                    collectParents(p, type, true, hidden, sb, seen);
                }
            }
        }
    }

    // --- search -------------------------------------------------------------------------------------

    static class Cond {
        long propDefId;
        int oper;
        String text, propType, rule;
    }

    private static List<Cond> conditions(Element parent) {
        List<Cond> out = new ArrayList<>();
        if (parent != null) {
            for (Element e : elements(parent)) {
                Cond c = new Cond();
                c.propDefId = Long.parseLong(e.getAttribute("PropDefId").isEmpty() ? "0" : e.getAttribute("PropDefId"));
                c.oper = Integer.parseInt(e.getAttribute("SrchOper").isEmpty() ? "1" : e.getAttribute("SrchOper"));
                c.text = e.getAttribute("SrchTxt");
                c.propType = e.getAttribute("PropTyp");
                c.rule = e.getAttribute("SrchRule");
                out.add(c);
            }
        }
        return out;
    }

    /** Values of an entity's properties, by definition, for one entity class. */
    private boolean matches(List<Cond> conds, String cls, Function<PropDef, String> values) {
        boolean anyMay = false;
        boolean mayHit = false;
        for (Cond c : conds) {
            boolean hit;
            if (c.propDefId == 0 || "AllProperties".equals(c.propType) || "AllPropertiesAndContent".equals(c.propType)) {
                hit = false;
                for (PropDef p : data.propDefs.values()) {
                    if (p.classes.contains(cls) && !p.type.equals("Image")
                            && test(p, values.apply(p), c.oper, c.text)) {
                        hit = true;
                    }
                }
                if (!hit && "AllPropertiesAndContent".equals(c.propType) && cls.equals("FILE")) {
                    PropDef content = new PropDef();
                    content.sysName = "Content";
                    content.type = "String";
                    hit = test(content, values.apply(content), c.oper, c.text);
                }
                if (c.text == null || c.text.isEmpty()) {
                    hit = true;
                }
            } else {
                PropDef p = data.propDefs.get(c.propDefId);
                hit = p != null && test(p, values.apply(p), c.oper, c.text);
            }
            if ("MustNot".equals(c.rule)) {
                if (hit) {
                    return false;
                }
            } else if ("May".equals(c.rule)) {
                anyMay = true;
                mayHit |= hit;
            } else if (!hit) {
                return false;
            }
        }
        return !anyMay || mayHit;
    }

    private static boolean test(PropDef p, String value, int oper, String text) {
        boolean empty = value == null || value.isEmpty();
        String t = text == null ? "" : text;
        switch (oper) {
            case 1: return t.isEmpty() || (!empty && value.toLowerCase().contains(t.toLowerCase()));
            case 2: return empty || !value.toLowerCase().contains(t.toLowerCase());
            case 4: return empty;
            case 5: return !empty;
            default:
                if (empty) {
                    return oper == 10;
                }
                int cmp = compare(p.type, value, t);
                switch (oper) {
                    case 3: return cmp == 0;
                    case 6: return cmp > 0;
                    case 7: return cmp >= 0;
                    case 8: return cmp < 0;
                    case 9: return cmp <= 0;
                    case 10: return cmp != 0;
                    default: return false;
                }
        }
    }

    static int compare(String type, String a, String b) {
        try {
            switch (type) {
                case "Numeric":
                    return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
                case "Bool":
                    return Boolean.compare(bool(a), bool(b));
                case "DateTime": {
                    Date da = VaultData.parseDate(a);
                    Date db = VaultData.parseDate(b);
                    if (da != null && db != null) {
                        return da.compareTo(db);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // compare as text
        }
        return a.compareToIgnoreCase(b);
    }

    private static boolean bool(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private <T> List<T> sortAndPage(Call c, List<T> hits, String cls, Function<T, Function<PropDef, String>> values, StringBuilder tail) {
        Element sorts = child(c.body, "sortConditions");
        if (sorts != null) {
            List<Element> keys = elements(sorts);
            java.util.Collections.reverse(keys);
            for (Element s : keys) {
                PropDef p = data.propDefs.get(Long.parseLong(s.getAttribute("PropDefId")));
                if (p == null) {
                    continue;
                }
                boolean asc = !"false".equalsIgnoreCase(s.getAttribute("SortAsc"));
                Comparator<T> cmp = (x, y) -> {
                    String a = values.apply(x).apply(p);
                    String b = values.apply(y).apply(p);
                    if (a == null || b == null) {
                        return a == null ? (b == null ? 0 : -1) : 1;
                    }
                    return compare(p.type, a, b);
                };
                hits.sort(asc ? cmp : cmp.reversed());
            }
        }
        int offset = 0;
        String bookmark = c.text("bookmark");
        if (bookmark != null && !bookmark.trim().isEmpty()) {
            String decoded = new String(Base64.getDecoder().decode(bookmark.trim()), StandardCharsets.US_ASCII);
            if (!decoded.startsWith(c.op + ":")) {
                throw new VaultError(ERR_NOT_FOUND, "bookmark belongs to another search");
            }
            offset = Integer.parseInt(decoded.substring(decoded.indexOf(':') + 1));
        }
        int end = Math.min(hits.size(), offset + pageSize);
        List<T> page = new ArrayList<>(hits.subList(Math.min(offset, hits.size()), end));
        String next = end < hits.size()
                ? Base64.getEncoder().encodeToString((c.op + ":" + end).getBytes(StandardCharsets.US_ASCII)) : "";
        tail.append(textEl("bookmark", next)).append(el("searchstatus", null, "TotalHits", hits.size(), "IndxStatus", "IndexingComplete"));
        return page;
    }

    private Set<Long> folderScope(Call c) {
        List<Long> ids = c.ids("folderIds");
        if (ids.isEmpty()) {
            return null;
        }
        Set<Long> scope = new LinkedHashSet<>(ids);
        if (c.flag("recurseFolders")) {
            List<Long> todo = new ArrayList<>(ids);
            while (!todo.isEmpty()) {
                for (Folder ch : data.children(todo.remove(0))) {
                    if (scope.add(ch.id)) {
                        todo.add(ch.id);
                    }
                }
            }
        }
        return scope;
    }

    private Function<PropDef, String> fileValues(FileVersion v) {
        FileMaster m = data.masterOfFile(v.id);
        return p -> data.fileProp(m, v, p);
    }

    private String findFiles(Call c) {
        List<Cond> conds = conditions(child(c.body, "conditions"));
        Set<Long> scope = folderScope(c);
        boolean latestOnly = !"false".equalsIgnoreCase(c.text("latestOnly"));
        List<FileVersion> hits = new ArrayList<>();
        for (FileMaster m : data.files.values()) {
            if (scope != null && !scope.contains(m.folderId)) {
                continue;
            }
            for (FileVersion v : latestOnly ? List.of(m.latest()) : m.versions) {
                if (matches(conds, "FILE", fileValues(v))) {
                    hits.add(v);
                }
            }
        }
        StringBuilder tail = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (FileVersion v : sortAndPage(c, hits, "FILE", this::fileValues, tail)) {
            out.add(fileXml("File", data.masterOfFile(v.id), v));
        }
        return list(c, out) + tail;
    }

    private String findFolders(Call c) {
        List<Cond> conds = conditions(child(c.body, "conditions"));
        List<Long> parents = c.ids("folderIds");
        boolean recurse = c.flag("recurseFolders");
        List<Folder> hits = new ArrayList<>();
        for (Folder f : data.folders.values()) {
            if (f.id == 1) {
                continue;
            }
            boolean inScope = parents.isEmpty() || parents.contains(f.parentId);
            if (!inScope && recurse) {
                for (Folder p = data.folders.get(f.parentId); p != null && p.id != 1 && !inScope; p = data.folders.get(p.parentId)) {
                    inScope = parents.contains(p.parentId);
                }
            }
            if (inScope && matches(conds, "FLDR", p -> data.folderProp(f, p))) {
                hits.add(f);
            }
        }
        StringBuilder tail = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (Folder f : sortAndPage(c, hits, "FLDR", f -> p -> data.folderProp(f, p), tail)) {
            out.add(folderXml("Folder", f));
        }
        return list(c, out) + tail;
    }

    private Function<PropDef, String> linkTargetValues(Link l) {
        switch (l.targetClass) {
            case "FLDR": {
                Folder f = data.folders.get(l.targetId);
                return p -> f == null ? null : data.folderProp(f, p);
            }
            case "FILE": {
                FileMaster m = data.files.get(l.targetId);
                return p -> m == null ? null : data.fileProp(m, m.latest(), p);
            }
            case "ITEM": {
                Item i = data.items.get(l.targetId);
                return p -> i == null ? null : data.itemProp(i, i.latest(), p);
            }
            default: {
                ChangeOrder co = data.changeOrders.get(l.targetId);
                return p -> co == null ? null : data.changeOrderProp(co, p);
            }
        }
    }

    private String findLinks(Call c) {
        List<Cond> conds = conditions(child(c.body, "conditions"));
        List<String> parentClasses = c.texts("parentEntityClassIds");
        List<Long> parents = c.ids("parentIds");
        List<String> targets = c.texts("targetEntityClassIds");
        List<Link> hits = new ArrayList<>();
        for (Link l : data.links.values()) {
            if ((parentClasses.isEmpty() || parentClasses.contains(l.parentClass))
                    && (parents.isEmpty() || parents.contains(l.parentId))
                    && (targets.isEmpty() || targets.contains(l.targetClass))
                    && matches(conds, l.targetClass, linkTargetValues(l))) {
                hits.add(l);
            }
        }
        StringBuilder tail = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (Link l : sortAndPage(c, hits, "", this::linkTargetValues, tail)) {
            out.add(el("Lnk", null, "Id", l.id, "LnkNum", l.id, "ParEntClsId", l.parentClass, "ParentId", l.parentId,
                    "ToEntClsId", l.targetClass, "ToEntId", l.targetId));
        }
        return list(c, out) + tail;
    }

    // --- items ----------------------------------------------------------------------------------------

    Item item(long masterId) {
        Item i = data.items.get(masterId);
        if (i == null) {
            throw new VaultError(ERR_NOT_FOUND, "no item master " + masterId);
        }
        return i;
    }

    private String iterationXml(String name, long iterationId) {
        Item i = data.itemOfIteration(iterationId);
        if (i == null) {
            throw new VaultError(ERR_NOT_FOUND, "no item " + iterationId);
        }
        return itemXml(name, i, data.iteration(iterationId));
    }

    private void registerItems() {
        ops.put("FindItemRevisionsBySearchConditions", c -> {
            List<Cond> conds = conditions(child(c.body, "searchConditions"));
            boolean latestOnly = !"false".equalsIgnoreCase(c.text("bRequestLatestOnly"));
            List<ItemIteration> hits = new ArrayList<>();
            for (Item i : data.items.values()) {
                for (ItemIteration it : latestOnly ? List.of(i.latest()) : i.iterations) {
                    if (matches(conds, "ITEM", p -> data.itemProp(i, it, p))) {
                        hits.add(it);
                    }
                }
            }
            StringBuilder tail = new StringBuilder();
            List<String> out = new ArrayList<>();
            for (ItemIteration it : sortAndPage(c, hits, "ITEM", x -> p -> data.itemProp(data.itemOfIteration(x.id), x, p), tail)) {
                out.add(itemXml("Item", data.itemOfIteration(it.id), it));
            }
            return list(c, out) + tail;
        });
        ops.put("GetItemsByIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("itemIds")) {
                out.add(iterationXml("Item", id));
            }
            return list(c, out);
        });
        ops.put("GetLatestItemByItemMasterId", c -> {
            Item i = item(c.id("itemMasterId"));
            return itemXml(c.op + "Result", i, i.latest());
        });
        ops.put("GetItemsByFileId", c -> {
            FileMaster m = data.masterOfFile(c.id("fileId"));
            List<String> out = new ArrayList<>();
            for (Item i : data.items.values()) {
                if (m != null && (i.primaryFileMasterId == m.masterId || i.attachmentMasterIds.contains(m.masterId))) {
                    out.add(itemXml("Item", i, i.latest()));
                }
            }
            return list(c, out);
        });
        ops.put("GetItemHistoryByItemMasterId", c -> {
            Item i = item(c.id("itemMasterId"));
            List<String> out = new ArrayList<>();
            List<ItemIteration> its = new ArrayList<>(i.iterations);
            java.util.Collections.reverse(its);
            for (ItemIteration it : its) {
                out.add(itemXml("Item", i, it));
            }
            return list(c, out);
        });
        ops.put("GetItemBOMByItemIdAndDate", c -> {
            long iterationId = c.id("itemIterationId");
            Item root = data.itemOfIteration(iterationId);
            if (root == null) {
                throw new VaultError(ERR_NOT_FOUND, "no item " + iterationId);
            }
            StringBuilder sb = new StringBuilder(itemXml("ItemRevArray", root, data.iteration(iterationId)));
            StringBuilder assocs = new StringBuilder();
            for (BomLine b : root.bom) {
                Item ch = data.items.get(b.childMasterId);
                if (ch == null) {
                    continue;
                }
                sb.append(itemXml("ItemRevArray", ch, ch.latest()));
                assocs.append(el("ItemAssocArray", null, "Id", root.masterId * 1000 + ch.masterId,
                        "ParItemID", iterationId, "ParItemMasterID", root.masterId, "CldItemID", ch.latest().id,
                        "CldItemMasterID", ch.masterId, "Quant", b.quantity == Math.rint(b.quantity) ? String.valueOf((long) b.quantity) : String.valueOf(b.quantity), "Units", ch.units, "UnitID", 1,
                        "IsStatic", false, "BOMOrder", b.position, "CldHasCldren", !ch.bom.isEmpty(), "RefDesId", 0,
                        "IsIncluded", true, "IsCad", true, "IsGroup", false, "GroupId", 0, "BOMCompId", 0,
                        "AssocMasterId", root.masterId * 1000 + ch.masterId, "PositionNum", b.position,
                        "InstCount", (int) b.quantity, "UnitSize", 1));
            }
            return result(c, sb.toString() + assocs);
        });
        ops.put("GetAttachmentsByItemIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("itemIds")) {
                Item i = data.itemOfIteration(id);
                if (i == null) {
                    throw new VaultError(ERR_NOT_FOUND, "no item " + id);
                }
                for (long m : i.attachmentMasterIds) {
                    FileMaster fm = data.files.get(m);
                    if (fm != null) {
                        out.add(el("Attmt", null, "FileId", fm.latest().id, "Pin", false));
                    }
                }
            }
            return list(c, out);
        });
        ops.put("GetItemFileAssociationsByItemIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("itemIds")) {
                Item i = data.itemOfIteration(id);
                if (i == null) {
                    throw new VaultError(ERR_NOT_FOUND, "no item " + id);
                }
                FileMaster fm = data.files.get(i.primaryFileMasterId);
                if (fm != null) {
                    out.add(el("ItemFileAssoc", null, "ParItemId", id, "CldFileId", fm.latest().id,
                            "FileName", fm.latest().name, "CldFileVerNum", fm.latest().verNum, "Typ", "Primary", "Cloaked", false));
                }
            }
            return list(c, out);
        });
        ops.put("UpdateItemLifeCycleStates", c -> {
            c.write();
            List<Long> masters = c.ids("itemMasterIds");
            List<Long> states = c.ids("toStateIds");
            Item last = null;
            for (int i = 0; i < masters.size(); i++) {
                Item it = item(masters.get(i));
                checkTransition(c, it.latest().stateId, states.get(i));
                ItemIteration prev = it.latest();
                ItemIteration n = new ItemIteration();
                n.id = data.newId();
                n.verNum = prev.verNum + 1;
                n.title = prev.title;
                n.detail = prev.detail;
                n.categoryId = prev.categoryId;
                n.revision = prev.revision;
                n.props.putAll(prev.props);
                n.stateId = states.get(i);
                n.comment = c.text("comment");
                n.lastModUserId = c.user.id;
                State from = data.state(prev.stateId);
                if (data.state(n.stateId).isDefault && from != null && from.released) {
                    n.revision = String.valueOf((char) (prev.revision.charAt(0) + 1));
                }
                it.iterations.add(n);
                last = it;
            }
            return itemXml(c.op + "Result", last, last.latest());
        });
        ops.put("DeleteItems", c -> {
            c.write();
            List<Long> ids = c.ids("itemMasterIds");
            for (long id : ids) {
                Item i = item(id);
                State st = data.state(i.latest().stateId);
                if (st != null && st.released) {
                    throw new VaultError(ERR_RESTRICTED, "released item " + i.number + " cannot be deleted");
                }
                for (Item other : data.items.values()) {
                    for (BomLine b : other.bom) {
                        if (b.childMasterId == id && !ids.contains(other.masterId)) {
                            throw new VaultError(ERR_RESTRICTED, "item " + i.number + " is used by " + other.number);
                        }
                    }
                }
                for (ChangeOrder co : data.changeOrders.values()) {
                    if (co.itemMasterIds.contains(id)) {
                        throw new VaultError(ERR_RESTRICTED, "item " + i.number + " is on " + co.number);
                    }
                }
            }
            for (long id : ids) {
                data.items.remove(id);
                data.links.values().removeIf(l -> l.targetClass.equals("ITEM") && l.targetId == id);
            }
            return "";
        });
    }

    // --- change orders --------------------------------------------------------------------------------

    ChangeOrder changeOrder(long id) {
        ChangeOrder c = data.changeOrders.get(id);
        if (c == null) {
            throw new VaultError(ERR_NOT_FOUND, "no change order " + id);
        }
        return c;
    }

    private Function<PropDef, String> coValues(ChangeOrder co) {
        return p -> data.changeOrderProp(co, p);
    }

    private void registerChangeOrders() {
        ops.put("GetChangeOrderWorklistForCurrentUser", c -> {
            List<String> out = new ArrayList<>();
            for (ChangeOrder co : data.changeOrders.values()) {
                boolean mine = co.createUserId == c.user.id;
                Routing r = data.routings.get(co.routingId);
                for (RoutingMember m : r == null ? List.<RoutingMember>of() : r.members) {
                    mine |= m.userId == c.user.id;
                }
                if (mine && co.stateId != 6 && co.stateId != 7) {
                    out.add(changeOrderXml("ChangeOrder", co));
                }
            }
            return list(c, out);
        });
        ops.put("GetChangeOrdersByIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : c.ids("changeOrderIds")) {
                ChangeOrder co = data.changeOrders.get(id);
                out.add(co == null ? el("ChangeOrder", null) : changeOrderXml("ChangeOrder", co));
            }
            return list(c, out);
        });
        ops.put("FindChangeOrdersBySearchConditions", c -> {
            List<Cond> conds = conditions(child(c.body, "searchConditions"));
            List<ChangeOrder> hits = new ArrayList<>();
            for (ChangeOrder co : data.changeOrders.values()) {
                if (matches(conds, "CO", coValues(co))) {
                    hits.add(co);
                }
            }
            StringBuilder tail = new StringBuilder();
            List<String> out = new ArrayList<>();
            for (ChangeOrder co : sortAndPage(c, hits, "CO", this::coValues, tail)) {
                out.add(changeOrderXml("ChangeOrder", co));
            }
            return list(c, out) + tail;
        });
        ops.put("GetChangeOrderGroupByChangeOrderId", c -> {
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            Routing r = data.routings.get(co.routingId);
            Workflow w = data.workflows.get(r.workflowId);
            StringBuilder files = new StringBuilder();
            for (long m : co.fileMasterIds) {
                if (data.files.containsKey(m)) {
                    files.append(textEl("FileId", data.files.get(m).latest().id));
                }
            }
            StringBuilder attachments = new StringBuilder();
            for (long m : co.attachmentMasterIds) {
                if (data.files.containsKey(m)) {
                    attachments.append(textEl("AttmtId", data.files.get(m).latest().id));
                }
            }
            StringBuilder items = new StringBuilder();
            for (long m : co.itemMasterIds) {
                if (data.items.containsKey(m)) {
                    items.append(textEl("ItemIterId", data.items.get(m).latest().id));
                }
            }
            return result(c, changeOrderXml("ChangeOrder", co) + textEl("ForumId", co.forumId)
                    + routingXml("Routing", r) + workflowXml("Workflow", w)
                    + el("AttmtIdArray", attachments.toString()) + el("FileIdArray", files.toString())
                    + el("ItemIdArray", items.toString()));
        });
        ops.put("GetChangeOrderFilesByFileMasterId", c -> {
            long m = c.id("fileMasterId");
            FileMaster fm = master(m);
            List<String> out = new ArrayList<>();
            for (ChangeOrder co : data.changeOrders.values()) {
                if (co.fileMasterIds.contains(m) || co.attachmentMasterIds.contains(m)) {
                    // the link names the file by its master (the change order holds masters), as the
                    // client reads it: any version of the file finds its change order
                    out.add(el("ChangeOrderFile", changeOrderXml("ChangeOrder", co), "FileId", fm.masterId));
                }
            }
            return list(c, out);
        });
        ops.put("GetChangeOrderItemsByItemMasterId", c -> {
            long m = c.id("itemMasterId");
            Item i = item(m);
            List<String> out = new ArrayList<>();
            for (ChangeOrder co : data.changeOrders.values()) {
                if (co.itemMasterIds.contains(m)) {
                    // the linked item revision: its RevId, as in the item's own XML
                    out.add(el("ChangeOrderItem", changeOrderXml("ChangeOrder", co), "ItemId", i.masterId * 100 + i.latest().revision.charAt(0)));
                }
            }
            return list(c, out);
        });
        ops.put("GetRoutingMembersByChangeOrderId", c -> {
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            List<String> out = new ArrayList<>();
            for (RoutingMember m : data.routings.get(co.routingId).members) {
                out.add(el("RoutingMember", null, "UserId", m.userId, "UserName", data.userName(m.userId), "RoleName", m.role));
            }
            return list(c, out);
        });
        ops.put("GetDefaultWorkflow", c -> {
            for (Workflow w : data.workflows.values()) {
                if (w.isDefault) {
                    return workflowXml(c.op + "Result", w);
                }
            }
            throw new VaultError(ERR_NOT_FOUND, "no default workflow");
        });
        ops.put("GetRoutingsByWorkflowId", c -> {
            long w = c.id("workflowId");
            List<String> out = new ArrayList<>();
            for (Routing r : data.routings.values()) {
                if (r.workflowId == w) {
                    out.add(routingXml("Routing", r));
                }
            }
            return list(c, out);
        });
        ops.put("GetChangeOrderNumberBySchemeId", c -> {
            NumberingScheme s = data.numberingSchemes.get(c.id("schemeId"));
            if (s == null || !s.entityClass.equals("CO")) {
                throw new VaultError(ERR_NOT_FOUND, "no change order numbering scheme " + c.text("schemeId"));
            }
            String number = s.prefix + String.format("%0" + s.digits + "d", s.next++);
            return result(c, esc(number));
        });
        ops.put("AddChangeOrder", c -> {
            c.write();
            Routing r = data.routings.get(c.id("routingId"));
            if (r == null) {
                throw new VaultError(ERR_NOT_FOUND, "no routing " + c.text("routingId"));
            }
            String number = c.text("changeOrderNumber");
            for (ChangeOrder o : data.changeOrders.values()) {
                if (o.number.equalsIgnoreCase(number)) {
                    throw new VaultError(ERR_DUPLICATE, "change order number " + number + " is taken");
                }
            }
            ChangeOrder co = new ChangeOrder();
            co.id = data.newId();
            co.number = number;
            co.title = c.text("title");
            co.descr = c.text("description") == null ? "" : c.text("description");
            co.deadline = VaultData.parseDate(c.text("approveDeadline"));
            if (co.deadline == null) {
                throw new VaultError(ERR_STATE, "approveDeadline is not a date: " + c.text("approveDeadline"));
            }
            co.routingId = r.id;
            co.createUserId = co.lastModUserId = c.user.id;
            co.stateId = 1;
            co.forumId = data.newId();
            co.fileMasterIds.addAll(existing(c.ids("fileMasterIds"), data.files.keySet(), "file"));
            co.itemMasterIds.addAll(existing(c.ids("itemMasterIds"), data.items.keySet(), "item"));
            co.attachmentMasterIds.addAll(existing(c.ids("attachmentIds"), data.files.keySet(), "file"));
            data.changeOrders.put(co.id, co);
            addComments(c, co);
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("EditChangeOrder", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (co.editUserId != 0 && co.editUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, co.number + " is being edited by " + data.userName(co.editUserId));
            }
            co.editUserId = c.user.id;
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("UpdateChangeOrder", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (co.editUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, co.number + " is not open for editing by " + c.user.name);
            }
            co.number = c.text("changeOrderNumber");
            co.title = c.text("title");
            co.descr = c.text("description");
            Date deadline = VaultData.parseDate(c.text("approveDeadline"));
            co.deadline = deadline == null ? co.deadline : deadline;
            co.fileMasterIds.addAll(existing(c.ids("addFileMasterIds"), data.files.keySet(), "file"));
            co.fileMasterIds.removeAll(c.ids("delFileMasterIds"));
            co.itemMasterIds.addAll(existing(c.ids("addItemMasterIds"), data.items.keySet(), "item"));
            co.itemMasterIds.removeAll(c.ids("delItemMasterIds"));
            co.attachmentMasterIds.addAll(existing(c.ids("addAttmtMasterIds"), data.files.keySet(), "file"));
            co.attachmentMasterIds.removeAll(c.ids("delAttmtMasterIds"));
            co.editUserId = 0;
            co.lastModDate = new Date();
            co.lastModUserId = c.user.id;
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("UndoEditChangeOrder", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (co.editUserId == c.user.id) {
                co.editUserId = 0;
            }
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("DeleteChangeOrder", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (co.editUserId != 0 && co.editUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, co.number + " is being edited by " + data.userName(co.editUserId));
            }
            if (co.createUserId != c.user.id && !data.isAdmin(c.user)) {
                throw new VaultError(ERR_PERMISSION, "only the creator or an administrator may delete " + co.number);
            }
            data.changeOrders.remove(co.id);
            data.messages.removeIf(m -> m.forumId == co.forumId);
            data.links.values().removeIf(l -> l.targetClass.equals("CO") && l.targetId == co.id);
            return "";
        });
        ops.put("StartChangeOrderActivity", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            Activity a = activity(c, co);
            if (co.activityUserId != 0 && co.activityUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, co.number + " is in an activity of " + data.userName(co.activityUserId));
            }
            co.activityId = a.id;
            co.activityUserId = c.user.id;
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("CommitChangeOrderActivity", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            Activity a = activity(c, co);
            if (co.activityId != a.id || co.activityUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, "activity " + a.name + " was not started on " + co.number);
            }
            // starting only reserves the activity; the state itself can't change under another user's edit
            if (co.editUserId != 0 && co.editUserId != c.user.id) {
                throw new VaultError(ERR_EDIT, co.number + " is being edited by " + data.userName(co.editUserId));
            }
            addComments(c, co);
            co.stateId = a.toStateId;
            co.stateEntered = co.lastModDate = new Date();
            co.lastModUserId = c.user.id;
            if (co.submitDate == null && a.toStateId == 2) {
                co.submitDate = new Date();
                co.submitUserId = c.user.id;
            }
            co.activityId = co.activityUserId = 0;
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("CancelChangeOrderActivity", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (co.activityUserId == c.user.id) {
                co.activityId = co.activityUserId = 0;
            }
            return changeOrderXml(c.op + "Result", co);
        });
        ops.put("AddComment", c -> {
            c.write();
            ChangeOrder co = changeOrder(c.id("changeOrderId"));
            if (addComments(c, co) == 0) {
                throw new VaultError(ERR_NOT_FOUND, "no comment given");
            }
            return "";
        });
    }

    private static List<Long> existing(List<Long> ids, Set<Long> known, String what) {
        for (long id : ids) {
            if (!known.contains(id)) {
                throw new VaultError(ERR_NOT_FOUND, "no " + what + " master " + id);
            }
        }
        return ids;
    }

    private Activity activity(Call c, ChangeOrder co) {
        Activity a = data.activities.get(c.id("activityId"));
        if (a == null || !a.fromStateIds.contains(co.stateId)) {
            throw new VaultError(ERR_STATE, "activity " + c.text("activityId") + " is not available in this state");
        }
        String state = c.text("stateId");
        if (state != null && !state.trim().isEmpty() && Long.parseLong(state.trim()) != co.stateId) {
            throw new VaultError(ERR_STATE, co.number + " is no longer in state " + state);
        }
        return a;
    }

    /** Stores the messages of an addComments block; answers how many. */
    private int addComments(Call c, ChangeOrder co) {
        Element block = child(c.body, "addComments");
        int n = 0;
        if (block == null) {
            return 0;
        }
        for (Element group : elements(block)) {
            Element msg = child(group, "Msg");
            if (msg == null) {
                continue;
            }
            Message m = new Message();
            m.id = data.newId();
            m.forumId = co.forumId;
            m.parentId = Long.parseLong(msg.getAttribute("ParMsgId").isEmpty() ? "0" : msg.getAttribute("ParMsgId"));
            m.subject = msg.getAttribute("Subject");
            m.text = msg.getAttribute("MsgTxt");
            m.createUserId = c.user.id;
            Element files = child(group, "FileIdArray");
            if (files != null) {
                for (Element f : elements(files)) {
                    m.fileIds.add(Long.parseLong(f.getTextContent().trim()));
                }
            }
            data.messages.add(m);
            n++;
        }
        return n;
    }

    private String routingXml(String name, Routing r) {
        return el(name, null, "Id", r.id, "Name", r.name, "IsAct", true, "IsInUse", true, "IsDflt", r.isDefault,
                "ReqAllApproval", false);
    }

    private String workflowXml(String name, Workflow w) {
        return el(name, null, "Id", w.id, "Name", w.name, "DispName", w.name, "IsDflt", w.isDefault, "IsAct", true);
    }

    // --- forum, job, options, lifecycles, numbering, properties, categories ----------------------------

    private void registerOthers() {
        ops.put("GetMessageGroupsByForumId", c -> {
            long forum = c.id("forumId");
            List<String> out = new ArrayList<>();
            for (Message m : data.messages) {
                if (m.forumId == forum) {
                    StringBuilder files = new StringBuilder();
                    for (long f : m.fileIds) {
                        files.append(textEl("long", f));
                    }
                    out.add(el("MsgGroup", el("Msg", null, "Id", m.id, "ForumId", m.forumId, "ParMsgId", m.parentId,
                            "Subject", m.subject, "MsgTxt", m.text, "CreateDate", d(m.createDate),
                            "CreateUserId", m.createUserId, "CreateUserName", data.userName(m.createUserId))
                            + el("FileIdArray", files.toString())));
                }
            }
            return list(c, out);
        });
        ops.put("AddJob", c -> {
            c.write();
            Job j = new Job();
            j.id = data.newId();
            j.type = c.text("type");
            j.description = c.text("desc");
            j.priority = Integer.parseInt(c.text("priority").trim());
            j.userId = c.user.id;
            Element params = child(c.body, "paramArray");
            if (params != null) {
                for (Element p : elements(params)) {
                    j.params.put(p.getAttribute("Name"), p.getAttribute("Val"));
                }
            }
            String fileId = j.params.get("FileVersionId");
            if (fileId == null || data.fileVersion(Long.parseLong(fileId.trim())) == null) {
                throw new VaultError(ERR_NOT_FOUND, "job names no file version");
            }
            data.jobs.add(j);
            data.masterOfFile(Long.parseLong(fileId.trim())).designVisStatus = 2;
            return el(c.op + "Result", null, "Id", j.id, "Typ", j.type, "Descr", j.description, "Priority", j.priority,
                    "StatusCode", "Ready");
        });
        ops.put("GetSystemOption", c -> result(c, esc(data.systemOptions.getOrDefault(c.text("optionName"), ""))));
        ops.put("SetSystemOption", c -> {
            c.write();
            String name = c.text("optionName");
            if (name.startsWith("UserInfoId") && !name.equals("UserInfoId" + c.user.id) && !data.isAdmin(c.user)) {
                throw new VaultError(ERR_PERMISSION, "option of another user");
            }
            data.systemOptions.put(name, c.text("optionValue"));
            return "";
        });
        ops.put("GetAllLifeCycleDefinitions", c -> {
            List<String> out = new ArrayList<>();
            for (LifeCycleDef l : data.lifeCycles.values()) {
                StringBuilder states = new StringBuilder();
                for (State s : l.states) {
                    states.append(el("LfCycState", null, "Id", s.id, "Name", s.name, "DispName", s.name, "Descr", "",
                            "IsDflt", s.isDefault, "LfCycDefId", l.id, "StateBasedSec", false, "ReleasedState", s.released,
                            "ObsoleteState", s.obsolete, "DispOrder", s.order, "RestrictPurgeOption", "None",
                            "ItemFileSecMode", "None", "FolderFileSecMode", "None"));
                }
                StringBuilder trans = new StringBuilder();
                for (Transition t : l.transitions) {
                    trans.append(el("LfCycTrans", null, "Id", t.id, "FromId", t.fromId, "ToId", t.toId, "Bump", t.bump,
                            "SyncPropOption", "None", "CldState", "None", "CtntState", "None", "ItemFileLnkUptodate", "None",
                            "ItemFileLnkState", "None", "CldObsState", "None", "TransBasedSec", false, "UpdateItems", false));
                }
                out.add(el("LfCycDef", el("StateArray", states.toString()) + el("TransArray", trans.toString()),
                        "Id", l.id, "Name", l.name, "SysName", l.name.replace(" ", ""), "DispName", l.name,
                        "Descr", l.descr, "SysAclBeh", "Combined"));
            }
            return list(c, out);
        });
        ops.put("GetAllowedLifeCycleStateTransitionIds", c -> {
            List<String> out = new ArrayList<>();
            for (long id : data.allowedTransitions(c.user)) {
                out.add(textEl("long", id));
            }
            return list(c, out);
        });
        ops.put("GetNumberingSchemes", c -> {
            String cls = c.text("entityClassId");
            List<String> out = new ArrayList<>();
            for (NumberingScheme s : data.numberingSchemes.values()) {
                if (s.entityClass.equals(cls)) {
                    out.add(el("NumSchm", null, "SchmID", s.id, "Name", s.name, "Provider", "Standard", "EntClassId", s.entityClass,
                            "IsAct", true, "IsInUse", s.next > 1, "IsDflt", s.isDefault, "IsSys", false,
                            "SysName", s.name.replace(" ", ""), "ToUpper", true, "ReuseNum", false));
                }
            }
            return list(c, out);
        });
        ops.put("GetPropertyDefinitionsByEntityClassId", c -> {
            String cls = c.text("entityClassId");
            List<String> out = new ArrayList<>();
            for (PropDef p : data.propDefs.values()) {
                if (p.classes.contains(cls)) {
                    out.add(el("PropDef", null, "Id", p.id, "Typ", p.type, "DispName", p.dispName, "SysName", p.sysName,
                            "IsAct", true, "IsBasicSrch", p.sysName.equals("Name") || p.sysName.equals("Number"),
                            "IsSys", p.system, "UsageCount", 1));
                }
            }
            return list(c, out);
        });
        ops.put("GetProperties", c -> {
            String cls = c.text("entityClassId");
            List<String> out = new ArrayList<>();
            for (long id : c.ids("entityIds")) {
                Function<PropDef, String> values = entityValues(cls, id);
                for (long defId : c.ids("propertyDefIds")) {
                    PropDef p = data.propDefs.get(defId);
                    if (p == null) {
                        throw new VaultError(ERR_NOT_FOUND, "no property definition " + defId);
                    }
                    String v = values.apply(p);
                    out.add(el("PropInst", v == null ? null : textEl("Val", v), "EntityId", id, "PropDefId", defId,
                            "ValTyp", p.type));
                }
            }
            return list(c, out);
        });
        ops.put("GetCategoriesByEntityClassId", c -> {
            String cls = c.text("entityClassId");
            List<String> out = new ArrayList<>();
            for (Category cat : data.categories.values()) {
                if (cat.entityClass.equals(cls)) {
                    out.add(el("Cat", textEl("Id", cat.id) + textEl("Name", cat.name) + textEl("SysName", cat.name)
                                    + textEl("Color", cat.color) + textEl("Descr", cat.descr),
                            "Id", cat.id, "Name", cat.name, "SysName", cat.name, "Color", cat.color));
                }
            }
            return list(c, out);
        });
    }

    /** Property values of one entity; FILE ids are file (version) ids, ITEM ids iteration ids. */
    private Function<PropDef, String> entityValues(String cls, long id) {
        switch (cls) {
            case "FILE": {
                FileVersion v = version(id);
                return fileValues(v);
            }
            case "FLDR": {
                Folder f = folder(id);
                return p -> data.folderProp(f, p);
            }
            case "ITEM": {
                Item i = data.itemOfIteration(id);
                if (i == null) {
                    throw new VaultError(ERR_NOT_FOUND, "no item " + id);
                }
                ItemIteration it = data.iteration(id);
                return p -> data.itemProp(i, it, p);
            }
            case "CO":
                return coValues(changeOrder(id));
            default:
                throw new VaultError(ERR_NOT_FOUND, "no entity class " + cls);
        }
    }

    /** Names of the operations this stand-in answers. */
    public Set<String> operations() {
        return new java.util.TreeSet<>(ops.keySet());
    }
}
