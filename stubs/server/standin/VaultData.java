package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for a Vault server's database (no Vault server can be had here): the sample vault the
 * Vault stand-in (VaultServer) serves, held in memory. The seed is in VaultSeed; every write the
 * server accepts changes these objects.
 */
public class VaultData {

    public static class User {
        public long id;
        public String name, password, firstName, lastName, email;
        public boolean active = true;
        public final Set<Long> roleIds = new LinkedHashSet<>();
        public final Set<Long> vaultIds = new LinkedHashSet<>();
        public Date createDate = new Date();
    }

    public static class Role {
        public long id;
        public String name, sysName, descr;
    }

    public static class Group {
        public long id;
        public String name, emailDL;
        public boolean active = true;
        public final Set<Long> userIds = new LinkedHashSet<>();
        public final Set<Long> roleIds = new LinkedHashSet<>();
    }

    public static class KnowledgeVault {
        public long id;
        public String name;
        public Date createDate = new Date();
    }

    public static class Category {
        public long id;
        public String name, entityClass, descr = "";
        public int color;
        /** Lifecycle given to entities moved into this category (0: none). */
        public long lifeCycleDefId;
    }

    public static class State {
        public long id, lifeCycleDefId;
        public String name;
        public boolean released, obsolete, isDefault;
        public int order;
    }

    public static class Transition {
        public long id, fromId, toId;
        public String bump = "None";
    }

    public static class LifeCycleDef {
        public long id;
        public String name, descr = "";
        public final List<State> states = new ArrayList<>();
        public final List<Transition> transitions = new ArrayList<>();
    }

    public static class PropDef {
        public long id;
        public String sysName, dispName, type;
        public boolean system;
        public final Set<String> classes = new LinkedHashSet<>();
    }

    public static class Folder {
        public long id, parentId, createUserId, categoryId, stateId;
        public String name;
        public boolean library, locked;
        public Date createDate = new Date();
        public final Map<Long, String> props = new LinkedHashMap<>();
    }

    /** One version (iteration) of a file; id is the file id, the master holds the versions. */
    public static class FileVersion {
        public long id, createUserId, categoryId, stateId;
        public int verNum;
        public String name, comment = "", revision = "A";
        public byte[] content;
        public Date checkInDate = new Date(), modDate = new Date(), createDate = new Date();
        public boolean hidden;
        public final Map<Long, String> props = new LinkedHashMap<>();
    }

    public static class FileMaster {
        public long masterId, folderId;
        public long checkedOutUserId;
        public Date checkedOutDate;
        public String fileClass = "None";
        public int designVisStatus = 0;
        /** Thumbnail image (PNG), null when the file has none. */
        public byte[] thumbnail;
        public final List<FileVersion> versions = new ArrayList<>();
        /** Master ids of the files this one uses (dependency) and its attachments. */
        public final Set<Long> dependencies = new LinkedHashSet<>();
        public final Set<Long> attachments = new LinkedHashSet<>();

        public FileVersion latest() {
            return versions.get(versions.size() - 1);
        }
    }

    public static class BomLine {
        public long childMasterId;
        public double quantity;
        public int position;
    }

    public static class ItemIteration {
        public long id;
        public int verNum;
        public String title, detail = "", revision = "A", comment = "";
        public long stateId, categoryId, lastModUserId;
        public Date lastModDate = new Date();
        public final Map<Long, String> props = new LinkedHashMap<>();
    }

    public static class Item {
        public long masterId, numberingSchemeId;
        public String number, units = "Each";
        public byte[] thumbnail;
        public final List<ItemIteration> iterations = new ArrayList<>();
        public final List<BomLine> bom = new ArrayList<>();
        /** Master id of the primary file, 0 when none. */
        public long primaryFileMasterId;
        public final Set<Long> attachmentMasterIds = new LinkedHashSet<>();

        public ItemIteration latest() {
            return iterations.get(iterations.size() - 1);
        }
    }

    public static class CoState {
        public long id;
        public String name, dispName;
    }

    public static class Activity {
        public long id;
        public String name, dispName;
        public final Set<Long> fromStateIds = new LinkedHashSet<>();
        public long toStateId;
    }

    public static class RoutingMember {
        public long userId;
        public String role;
    }

    public static class Routing {
        public long id, workflowId;
        public String name;
        public boolean isDefault;
        public final List<RoutingMember> members = new ArrayList<>();
    }

    public static class Workflow {
        public long id;
        public String name;
        public boolean isDefault;
    }

    public static class Message {
        public long id, forumId, parentId, createUserId;
        public String subject, text;
        public Date createDate = new Date();
        public final List<Long> fileIds = new ArrayList<>();
    }

    public static class ChangeOrder {
        public long id, createUserId, submitUserId, stateId, routingId, forumId, lastModUserId;
        public String number, title, descr = "";
        public Date createDate = new Date(), lastModDate = new Date(), stateEntered = new Date(), deadline, submitDate;
        /** Set while a user edits the change order (EditChangeOrder) or runs an activity. */
        public long editUserId, activityId, activityUserId;
        public final Set<Long> fileMasterIds = new LinkedHashSet<>();
        public final Set<Long> itemMasterIds = new LinkedHashSet<>();
        public final Set<Long> attachmentMasterIds = new LinkedHashSet<>();
        public final Map<Long, String> props = new LinkedHashMap<>();
    }

    public static class NumberingScheme {
        public long id;
        public String name, entityClass, prefix;
        public int digits, next = 1;
        public boolean isDefault;
    }

    /** A shortcut in a folder (or the root) to a folder, file master, item master or change order. */
    public static class Link {
        public long id, parentId, targetId;
        public String parentClass, targetClass;
    }

    public static class Job {
        public long id;
        public String type, description;
        public int priority;
        public final Map<String, String> params = new LinkedHashMap<>();
        public long userId;
        public Date submitted = new Date();
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Role> roles = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, KnowledgeVault> vaults = new LinkedHashMap<>();
    public final Map<Long, Category> categories = new LinkedHashMap<>();
    public final Map<Long, LifeCycleDef> lifeCycles = new LinkedHashMap<>();
    public final Map<Long, PropDef> propDefs = new LinkedHashMap<>();
    public final Map<Long, Folder> folders = new LinkedHashMap<>();
    public final Map<Long, FileMaster> files = new LinkedHashMap<>();
    public final Map<Long, Item> items = new LinkedHashMap<>();
    public final Map<Long, CoState> coStates = new LinkedHashMap<>();
    public final Map<Long, Activity> activities = new LinkedHashMap<>();
    public final Map<Long, Workflow> workflows = new LinkedHashMap<>();
    public final Map<Long, Routing> routings = new LinkedHashMap<>();
    public final Map<Long, ChangeOrder> changeOrders = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Long, NumberingScheme> numberingSchemes = new LinkedHashMap<>();
    public final Map<Long, Link> links = new LinkedHashMap<>();
    public final List<Job> jobs = new ArrayList<>();
    public final Map<String, String> systemOptions = new LinkedHashMap<>();
    /** Transition ids each role may use. */
    public final Map<Long, Set<Long>> roleTransitions = new LinkedHashMap<>();
    public final Map<Long, Map<Long, String>> profileAttributes = new LinkedHashMap<>();

    private long nextId = 10000;

    public synchronized long newId() {
        return nextId++;
    }

    // --- look-ups ---------------------------------------------------------------------------

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public String userName(long id) {
        User u = users.get(id);
        return u == null ? "" : u.name;
    }

    public FileMaster masterOfFile(long fileId) {
        for (FileMaster m : files.values()) {
            for (FileVersion v : m.versions) {
                if (v.id == fileId) {
                    return m;
                }
            }
        }
        return null;
    }

    public FileVersion fileVersion(long fileId) {
        FileMaster m = masterOfFile(fileId);
        if (m == null) {
            return null;
        }
        for (FileVersion v : m.versions) {
            if (v.id == fileId) {
                return v;
            }
        }
        return null;
    }

    public Item itemOfIteration(long iterationId) {
        for (Item i : items.values()) {
            for (ItemIteration it : i.iterations) {
                if (it.id == iterationId) {
                    return i;
                }
            }
        }
        return null;
    }

    public ItemIteration iteration(long iterationId) {
        Item i = itemOfIteration(iterationId);
        if (i == null) {
            return null;
        }
        for (ItemIteration it : i.iterations) {
            if (it.id == iterationId) {
                return it;
            }
        }
        return null;
    }

    public State state(long id) {
        for (LifeCycleDef d : lifeCycles.values()) {
            for (State s : d.states) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    public Transition transition(long fromId, long toId) {
        for (LifeCycleDef d : lifeCycles.values()) {
            for (Transition t : d.transitions) {
                if (t.fromId == fromId && t.toId == toId) {
                    return t;
                }
            }
        }
        return null;
    }

    public State defaultState(long lifeCycleDefId) {
        LifeCycleDef d = lifeCycles.get(lifeCycleDefId);
        if (d == null) {
            return null;
        }
        for (State s : d.states) {
            if (s.isDefault) {
                return s;
            }
        }
        return d.states.isEmpty() ? null : d.states.get(0);
    }

    public Set<Long> allowedTransitions(User user) {
        Set<Long> ids = new LinkedHashSet<>();
        for (long role : user.roleIds) {
            Set<Long> t = roleTransitions.get(role);
            if (t != null) {
                ids.addAll(t);
            }
        }
        return ids;
    }

    public boolean isAdmin(User user) {
        return user.roleIds.contains(1L);
    }

    public String folderPath(Folder f) {
        if (f.id == 1) {
            return "$";
        }
        Folder p = folders.get(f.parentId);
        return (p == null ? "$" : folderPath(p)) + "/" + f.name;
    }

    public List<Folder> children(long folderId) {
        List<Folder> list = new ArrayList<>();
        for (Folder f : folders.values()) {
            if (f.parentId == folderId && f.id != folderId) {
                list.add(f);
            }
        }
        return list;
    }

    public PropDef propDefBySysName(String sysName) {
        for (PropDef p : propDefs.values()) {
            if (p.sysName.equals(sysName)) {
                return p;
            }
        }
        return null;
    }

    // --- values ------------------------------------------------------------------------------

    public static String date(Date d) {
        if (d == null) {
            return "";
        }
        // a numeric offset: the client does not read a bare "Z"
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    public static Date parseDate(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(s);
            } catch (java.text.ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * The value of property definition p for an entity, computed from the entity (system
     * properties) or read from its stored user properties. Null when the entity has none.
     */
    public String fileProp(FileMaster m, FileVersion v, PropDef p) {
        switch (p.sysName) {
            case "Name": return v.name;
            case "Hidden": return v.hidden ? "True" : "False";
            case "CheckInDate": return date(v.checkInDate);
            case "ModDate": return date(v.modDate);
            case "CheckoutUserName": return m.checkedOutUserId == 0 ? null : userName(m.checkedOutUserId);
            case "Thumbnail": return m.thumbnail == null ? null : java.util.Base64.getEncoder().encodeToString(m.thumbnail);
            case "State": {
                State s = state(v.stateId);
                return s == null ? null : s.name;
            }
            case "CategoryName": {
                Category c = categories.get(v.categoryId);
                return c == null ? null : c.name;
            }
            case "Revision": return v.revision;
            case "FileSize": return String.valueOf(v.content.length);
            case "CreateUserName": return userName(v.createUserId);
            case "VersionNumber": return String.valueOf(v.verNum);
            case "LatestVersion": return v == m.latest() ? "True" : "False";
            case "Content": return new String(v.content, StandardCharsets.ISO_8859_1);
            case "ControlledByChangeOrder": return onOpenChangeOrder(m.masterId, false) ? "True" : "False";
            case "ItemLinked": return linkedToItem(m.masterId) ? "True" : "False";
            default: return v.props.get(p.id);
        }
    }

    /** Whether a change order not closed or cancelled holds the master among its items or its files. */
    private boolean onOpenChangeOrder(long masterId, boolean item) {
        for (ChangeOrder c : changeOrders.values()) {
            if (c.stateId != 6 && c.stateId != 7 && (item ? c.itemMasterIds : c.fileMasterIds).contains(masterId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an item has the file master as its primary file or as an attachment. */
    private boolean linkedToItem(long masterId) {
        for (Item i : items.values()) {
            if (i.primaryFileMasterId == masterId || i.attachmentMasterIds.contains(masterId)) {
                return true;
            }
        }
        return false;
    }

    public String folderProp(Folder f, PropDef p) {
        switch (p.sysName) {
            case "Name": return f.id == 1 ? "$" : f.name;
            case "State": {
                State s = state(f.stateId);
                return s == null ? null : s.name;
            }
            case "CategoryName": {
                Category c = categories.get(f.categoryId);
                return c == null ? null : c.name;
            }
            case "CreateUserName": return userName(f.createUserId);
            default: return f.props.get(p.id);
        }
    }

    public String itemProp(Item i, ItemIteration it, PropDef p) {
        switch (p.sysName) {
            case "Number": return i.number;
            case "Title(Item,CO)": return it.title;
            case "Description(Item,CO)": return it.detail;
            case "LastModifiedUserName": return userName(it.lastModUserId);
            case "Comment": return it.comment;
            case "LatestVersion": return it == i.latest() ? "True" : "False";
            case "ControlledByChangeOrder": return onOpenChangeOrder(i.masterId, true) ? "True" : "False";
            case "ModDate": return date(it.lastModDate);
            case "Thumbnail": return i.thumbnail == null ? null : java.util.Base64.getEncoder().encodeToString(i.thumbnail);
            case "State": {
                State s = state(it.stateId);
                return s == null ? null : s.name;
            }
            case "CategoryName": {
                Category c = categories.get(it.categoryId);
                return c == null ? null : c.name;
            }
            case "Revision": return it.revision;
            case "Units": return i.units;
            case "CreateUserName": return userName(it.lastModUserId);
            default: return it.props.get(p.id);
        }
    }

    public String changeOrderProp(ChangeOrder c, PropDef p) {
        switch (p.sysName) {
            case "Number": return c.number;
            case "Title(Item,CO)": return c.title;
            case "Description(Item,CO)": return c.descr;
            case "ModDate": return date(c.lastModDate);
            case "State": {
                CoState s = coStates.get(c.stateId);
                return s == null ? null : s.name;
            }
            case "CreateUserName": return userName(c.createUserId);
            case "DueDate": return date(c.deadline);
            default: return c.props.get(p.id);
        }
    }
}
