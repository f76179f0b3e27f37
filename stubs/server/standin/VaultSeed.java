/*
 * Builds a fixed in-memory VaultData sample through create(), which calls small private helpers
 * that each build one record and put it into the matching map or list of VaultData. Ids are set by
 * hand, except message ids, which come from d.newId(); the first file version or item iteration
 * gets its master id times ten, and each later one gets the previous id plus one. Order matters:
 * file() looks up the category's lifecycle to pick the default state, so categories and lifecycles
 * are seeded before files. Dates are offsets from the current time at the call, and the thumbnails
 * and PDF contents are generated when create() runs.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.imageio.ImageIO;

import standin.VaultData.*;

/**
 * Seed data of the Vault stand-in (VaultServer): the small sample vault it holds in memory when it
 * starts (a stand-in for a real vault's content, which can't be had here). Users and passwords
 * here exist only in this sample.
 */
public final class VaultSeed {
    private static final long DAY = 24L * 3600 * 1000;

    private VaultSeed() {
    }

    public static VaultData create() {
        VaultData d = new VaultData();
        long now = System.currentTimeMillis();

        vault(d, 1, "Vault");
        vault(d, 2, "Archive");

        role(d, 1, "Administrator");
        role(d, 2, "Document Editor (Level 2)");
        role(d, 3, "Change Order Editor");
        role(d, 4, "Document Consumer");

        user(d, 2, "Administrator", "admin", "Vault", "Administrator", "admin@vault.example", true, 1);
        user(d, 3, "alice", "alice-pw", "Alice", "Adams", "alice@vault.example", true, 1, 3);
        user(d, 4, "mark", "mark-pw", "Mark", "Miller", "mark@vault.example", true, 2, 3);
        user(d, 5, "olga", "olga-pw", "Olga", "Olsen", "olga@vault.example", false, 4);
        user(d, 6, "viewer", "viewer-pw", "Victor", "Viewer", "viewer@vault.example", true, 4);

        group(d, 1, "Engineering", "engineering@vault.example", 3, 4);
        group(d, 2, "Quality", "quality@vault.example", 5, 6);

        // lifecycles: files, folders, items
        LifeCycleDef release = lifeCycle(d, 1, "Basic Release Process");
        state(release, 1, "Work in Progress", true, false, false);
        state(release, 2, "For Review", false, false, false);
        state(release, 3, "Released", false, true, false);
        state(release, 4, "Obsolete", false, false, true);
        transition(release, 1, 1, 2);
        transition(release, 2, 2, 1);
        transition(release, 3, 2, 3);
        transition(release, 4, 3, 1);
        transition(release, 5, 3, 4);
        LifeCycleDef project = lifeCycle(d, 2, "Project Process");
        state(project, 5, "Open", true, false, false);
        state(project, 6, "Closed", false, true, false);
        transition(project, 6, 5, 6);
        transition(project, 7, 6, 5);
        LifeCycleDef itemRelease = lifeCycle(d, 3, "Item Release Process");
        state(itemRelease, 7, "Work in Progress", true, false, false);
        state(itemRelease, 8, "In Review", false, false, false);
        state(itemRelease, 9, "Released", false, true, false);
        transition(itemRelease, 8, 7, 8);
        transition(itemRelease, 9, 8, 9);
        transition(itemRelease, 10, 9, 7);
        transition(itemRelease, 11, 8, 7);
        d.roleTransitions.put(1L, set(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
        d.roleTransitions.put(2L, set(1, 2, 6, 7, 8, 11));
        d.roleTransitions.put(3L, set(1, 2, 8, 11));

        category(d, 1, "Folder", "FLDR", 0xFF9E9E9E, 0);
        category(d, 2, "Project", "FLDR", 0xFF2196F3, 2);
        category(d, 3, "Base", "FILE", 0xFF607D8B, 0);
        category(d, 4, "Engineering", "FILE", 0xFF4CAF50, 1);
        category(d, 5, "Office", "FILE", 0xFFFF9800, 1);
        category(d, 6, "General", "ITEM", 0xFF795548, 3);
        category(d, 7, "Part", "ITEM", 0xFF3F51B5, 3);

        // property definitions; Name, Hidden, CheckInDate, ModDate, CheckoutUserName, Thumbnail,
        // Number have SysName = DispName, as the client looks them up by either
        prop(d, 1, "Name", "Name", "String", true, "FILE", "FLDR");
        prop(d, 2, "Hidden", "Hidden", "Bool", true, "FILE");
        prop(d, 3, "CheckInDate", "CheckInDate", "DateTime", true, "FILE");
        prop(d, 4, "ModDate", "ModDate", "DateTime", true, "FILE", "ITEM", "CO");
        prop(d, 5, "CheckoutUserName", "CheckoutUserName", "String", true, "FILE");
        prop(d, 6, "Thumbnail", "Thumbnail", "Image", true, "FILE", "ITEM");
        prop(d, 7, "Number", "Number", "String", true, "ITEM", "CO");
        // items and change orders have their own Title and Description, named as the client reads them
        prop(d, 8, "Title(Item,CO)", "Title", "String", true, "ITEM", "CO");
        prop(d, 9, "Description", "Description", "String", false, "FILE", "FLDR");
        prop(d, 10, "State", "State", "String", true, "FILE", "FLDR", "ITEM", "CO");
        prop(d, 11, "CategoryName", "Category Name", "String", true, "FILE", "FLDR", "ITEM");
        prop(d, 12, "Revision", "Revision", "String", true, "FILE", "ITEM");
        prop(d, 13, "FileSize", "File Size", "Numeric", true, "FILE");
        prop(d, 14, "CreateUserName", "Created By", "String", true, "FILE", "FLDR", "ITEM", "CO");
        prop(d, 15, "Material", "Material", "String", false, "FILE", "ITEM");
        prop(d, 16, "PartNumber", "Part Number", "String", false, "FILE");
        prop(d, 17, "Units", "Units", "String", true, "ITEM");
        prop(d, 18, "DueDate", "Due Date", "DateTime", true, "CO");
        prop(d, 19, "VersionNumber", "Version", "Numeric", true, "FILE");
        prop(d, 20, "Description(Item,CO)", "Description", "String", false, "ITEM", "CO");
        prop(d, 21, "LastModifiedUserName", "Last Updated By", "String", true, "ITEM");
        prop(d, 22, "Comment", "Comment", "String", true, "ITEM");
        prop(d, 23, "LatestVersion", "Latest Version", "Bool", true, "FILE", "ITEM");
        // the file flags the file screen reads by SysName (its change-order and linked-item menu
        // entries), computed from the change orders and items; the item screen reads the first too
        prop(d, 30, "ControlledByChangeOrder", "Controlled By Change Order", "Bool", true, "FILE", "ITEM");
        prop(d, 31, "ItemLinked", "Item Linked", "Bool", true, "FILE");

        // folders
        Folder root = folder(d, 1, 0, "$", 0, 0);
        Folder designs = folder(d, 2, 1, "Designs", 2, 5);
        Folder bracket = folder(d, 3, 2, "Bracket", 1, 0);
        Folder gearbox = folder(d, 4, 2, "Gearbox", 1, 0);
        Folder documents = folder(d, 5, 1, "Documents", 1, 0);
        folder(d, 6, 5, "Archive", 1, 0);
        Folder libraries = folder(d, 7, 1, "Libraries", 1, 0);
        libraries.library = true;
        designs.props.put(9L, "Product designs");
        root.createUserId = 2;

        // files (master ids 100.., file ids 1000..)
        FileMaster stl = file(d, 101, bracket, "bracket.stl", 4, Contents.BRACKET_STL_V1, 3, now - 40 * DAY, "First draft");
        addVersion(d, stl, Contents.BRACKET_STL_V2, 3, now - 20 * DAY, "Thicker wall");
        stl.latest().stateId = 3;
        stl.latest().revision = "A";
        stl.latest().props.put(15L, "Aluminium 6061");
        stl.latest().props.put(16L, "PRT-1001");
        stl.thumbnail = thumbnail(new Color(0x3F51B5));
        stl.designVisStatus = 1;
        FileMaster obj = file(d, 102, bracket, "bracket-mount.obj", 4, Contents.MOUNT_OBJ, 4, now - 15 * DAY, "Mount plate");
        obj.checkedOutUserId = 4;
        obj.checkedOutDate = new Date(now - 2 * DAY);
        obj.thumbnail = thumbnail(new Color(0x4CAF50));
        FileMaster drawing = file(d, 103, bracket, "bracket-drawing.pdf", 3, Contents.DRAWING_PDF, 3, now - 19 * DAY, "Drawing");
        drawing.fileClass = "DesignVisualization";
        stl.attachments.add(103L);
        FileMaster asm = file(d, 104, gearbox, "gearbox.stp", 4, Contents.GEARBOX_STP, 3, now - 30 * DAY, "Assembly");
        FileMaster shaft = file(d, 105, gearbox, "shaft.stp", 4, Contents.SHAFT_STP, 3, now - 31 * DAY, "Shaft");
        FileMaster gear = file(d, 106, gearbox, "gear.stp", 4, Contents.GEAR_STP, 4, now - 31 * DAY, "Gear");
        asm.dependencies.add(105L);
        asm.dependencies.add(106L);
        asm.thumbnail = thumbnail(new Color(0xFF9800));
        shaft.latest().hidden = false;
        gear.latest().props.put(15L, "Steel C45");
        FileMaster readme = file(d, 107, documents, "readme.txt", 5, Contents.README, 2, now - 60 * DAY, "Initial");
        FileMaster parts = file(d, 108, documents, "parts-list.csv", 5, Contents.PARTS_V1, 3, now - 50 * DAY, "Parts");
        addVersion(d, parts, Contents.PARTS_V2, 4, now - 25 * DAY, "Added screws");
        addVersion(d, parts, Contents.PARTS_V3, 3, now - 5 * DAY, "Added gear");
        FileMaster spec = file(d, 109, documents, "specification.pdf", 5, Contents.SPEC_PDF, 3, now - 10 * DAY, "Spec");
        spec.latest().props.put(9L, "Gearbox specification");
        FileMaster screw = file(d, 110, libraries, "screw-m6.stl", 3, Contents.SCREW_STL, 2, now - 90 * DAY, "Library part");
        FileMaster hiddenFile = file(d, 111, bracket, "bracket.stl.bak", 3, Contents.BRACKET_STL_V1, 3, now - 40 * DAY, "Backup");
        hiddenFile.latest().hidden = true;
        readme.latest().props.put(9L, "How this vault is organised");

        // items with BOM, primary files and attachments
        Item bracketItem = item(d, 201, "PRT-1001", 7, 3, now - 18 * DAY, "Bracket", "Bent aluminium bracket");
        addIteration(d, bracketItem, "Bracket", "Bent aluminium bracket, thicker wall", 4, now - 8 * DAY);
        bracketItem.latest().stateId = 9;
        bracketItem.primaryFileMasterId = 101;
        bracketItem.attachmentMasterIds.add(103L);
        bracketItem.thumbnail = stl.thumbnail;
        bracketItem.latest().props.put(15L, "Aluminium 6061");
        Item screwItem = item(d, 202, "PRT-1002", 7, 3, now - 80 * DAY, "Screw M6x20", "ISO 4762");
        screwItem.primaryFileMasterId = 110;
        Item gearboxItem = item(d, 203, "ASM-1003", 6, 3, now - 12 * DAY, "Gearbox", "Two-stage gearbox");
        gearboxItem.primaryFileMasterId = 104;
        gearboxItem.attachmentMasterIds.add(109L);
        bom(gearboxItem, 201, 2, 1);
        bom(gearboxItem, 202, 4, 2);
        Item shaftItem = item(d, 204, "PRT-1004", 7, 4, now - 12 * DAY, "Shaft", "Output shaft");
        shaftItem.primaryFileMasterId = 105;
        bom(gearboxItem, 204, 1, 3);

        // change orders
        coState(d, 1, "Create");
        coState(d, 2, "Open");
        coState(d, 3, "Check");
        coState(d, 4, "Review");
        coState(d, 5, "Approved");
        coState(d, 6, "Closed");
        coState(d, 7, "Cancelled");
        activity(d, 1, "Submit", 2, 1);
        activity(d, 2, "Check", 3, 2);
        activity(d, 3, "Review", 4, 3);
        activity(d, 4, "Approve", 5, 4);
        activity(d, 5, "Reject", 2, 3, 4);
        activity(d, 6, "Close", 6, 5);
        activity(d, 7, "Cancel", 7, 1, 2, 3, 4);
        activity(d, 8, "Reopen", 2, 6, 7);
        Workflow wf = new Workflow();
        wf.id = 1;
        wf.name = "Default Change Order Process";
        wf.isDefault = true;
        d.workflows.put(wf.id, wf);
        Routing r1 = routing(d, 1, "Default Routing", true);
        member(r1, 3, "Responsible Engineer");
        member(r1, 4, "Checker");
        member(r1, 2, "Approver");
        Routing r2 = routing(d, 2, "Fast Track", false);
        member(r2, 3, "Responsible Engineer");
        member(r2, 3, "Approver");

        NumberingScheme eco = new NumberingScheme();
        eco.id = 1;
        eco.name = "Default ECO";
        eco.entityClass = "CO";
        eco.prefix = "ECO-";
        eco.digits = 6;
        eco.next = 4;
        eco.isDefault = true;
        d.numberingSchemes.put(eco.id, eco);
        NumberingScheme parts2 = new NumberingScheme();
        parts2.id = 2;
        parts2.name = "Quick Change";
        parts2.entityClass = "CO";
        parts2.prefix = "QC-";
        parts2.digits = 4;
        d.numberingSchemes.put(parts2.id, parts2);
        NumberingScheme itemScheme = new NumberingScheme();
        itemScheme.id = 3;
        itemScheme.name = "Part Numbers";
        itemScheme.entityClass = "ITEM";
        itemScheme.prefix = "PRT-";
        itemScheme.digits = 4;
        itemScheme.next = 1005;
        d.numberingSchemes.put(itemScheme.id, itemScheme);

        ChangeOrder co1 = changeOrder(d, 301, "ECO-000001", "Stronger bracket", "Wall of the bracket too thin", 3, 2,
                now - 9 * DAY, now + 14 * DAY, 1);
        co1.fileMasterIds.add(101L);
        co1.itemMasterIds.add(201L);
        co1.attachmentMasterIds.add(103L);
        message(d, co1, 3, "Please check the new wall thickness.", now - 8 * DAY);
        message(d, co1, 4, "Checked: 3 mm is fine.", now - 7 * DAY);
        ChangeOrder co2 = changeOrder(d, 302, "ECO-000002", "Gearbox shaft material", "Use C45 for the shaft", 4, 4,
                now - 30 * DAY, now - 3 * DAY, 1);
        co2.itemMasterIds.add(204L);
        co2.fileMasterIds.add(105L);
        message(d, co2, 4, "Waiting for review.", now - 20 * DAY);
        ChangeOrder co3 = changeOrder(d, 303, "ECO-000003", "Screw supplier change", "", 3, 6,
                now - 60 * DAY, now - 40 * DAY, 2);
        co3.itemMasterIds.add(202L);

        // links (shortcuts) in folders
        link(d, 401, "FLDR", 3, "ITEM", 201);
        link(d, 402, "FLDR", 3, "CO", 301);
        link(d, 403, "FLDR", 5, "FILE", 101);
        link(d, 404, "FLDR", 5, "FLDR", 3);

        d.systemOptions.put("UserAvatarsEnabled", "true");
        d.systemOptions.put("UserInfoId3", "{\"Phone\":\"+1 555 0103\",\"Skype\":\"alice.adams\",\"Photo\":\""
                + java.util.Base64.getEncoder().encodeToString(thumbnail(new Color(0xE91E63))) + "\"}");
        d.systemOptions.put("UserInfoId4", "{\"Phone\":\"+1 555 0104\",\"Skype\":\"\",\"Photo\":\"\"}");
        return d;
    }

    // --- helpers --------------------------------------------------------------------------

    private static java.util.Set<Long> set(long... ids) {
        java.util.Set<Long> s = new java.util.LinkedHashSet<>();
        for (long id : ids) {
            s.add(id);
        }
        return s;
    }

    private static void vault(VaultData d, long id, String name) {
        KnowledgeVault v = new KnowledgeVault();
        v.id = id;
        v.name = name;
        d.vaults.put(id, v);
    }

    private static void role(VaultData d, long id, String name) {
        Role r = new Role();
        r.id = id;
        r.name = name;
        r.sysName = name.replace(" ", "");
        r.descr = name;
        d.roles.put(id, r);
    }

    private static void user(VaultData d, long id, String name, String pw, String first, String last, String email,
                             boolean active, long... roles) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.password = pw;
        u.firstName = first;
        u.lastName = last;
        u.email = email;
        u.active = active;
        for (long r : roles) {
            u.roleIds.add(r);
        }
        u.vaultIds.add(1L);
        if (id == 2) {
            u.vaultIds.add(2L);
        }
        d.users.put(id, u);
    }

    private static void group(VaultData d, long id, String name, String email, long... users) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.emailDL = email;
        for (long u : users) {
            g.userIds.add(u);
        }
        g.roleIds.add(2L);
        d.groups.put(id, g);
    }

    private static LifeCycleDef lifeCycle(VaultData d, long id, String name) {
        LifeCycleDef l = new LifeCycleDef();
        l.id = id;
        l.name = name;
        d.lifeCycles.put(id, l);
        return l;
    }

    private static void state(LifeCycleDef l, long id, String name, boolean dflt, boolean released, boolean obsolete) {
        State s = new State();
        s.id = id;
        s.lifeCycleDefId = l.id;
        s.name = name;
        s.isDefault = dflt;
        s.released = released;
        s.obsolete = obsolete;
        s.order = l.states.size() + 1;
        l.states.add(s);
    }

    private static void transition(LifeCycleDef l, long id, long from, long to) {
        Transition t = new Transition();
        t.id = id;
        t.fromId = from;
        t.toId = to;
        l.transitions.add(t);
    }

    private static void category(VaultData d, long id, String name, String cls, int color, long lifeCycle) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.entityClass = cls;
        c.color = color;
        c.lifeCycleDefId = lifeCycle;
        d.categories.put(id, c);
    }

    private static void prop(VaultData d, long id, String sys, String disp, String type, boolean system, String... classes) {
        PropDef p = new PropDef();
        p.id = id;
        p.sysName = sys;
        p.dispName = disp;
        p.type = type;
        p.system = system;
        for (String c : classes) {
            p.classes.add(c);
        }
        d.propDefs.put(id, p);
    }

    private static Folder folder(VaultData d, long id, long parent, String name, long category, long state) {
        Folder f = new Folder();
        f.id = id;
        f.parentId = parent;
        f.name = name;
        f.categoryId = category;
        f.stateId = state;
        f.createUserId = 2;
        f.createDate = new Date(System.currentTimeMillis() - 120 * DAY);
        d.folders.put(id, f);
        return f;
    }

    private static FileMaster file(VaultData d, long masterId, Folder folder, String name, long category, String content,
                                   long user, long when, String comment) {
        FileMaster m = new FileMaster();
        m.masterId = masterId;
        m.folderId = folder.id;
        d.files.put(masterId, m);
        FileVersion v = new FileVersion();
        v.id = masterId * 10;
        v.verNum = 1;
        v.name = name;
        v.categoryId = category;
        Category c = d.categories.get(category);
        State s = c == null ? null : d.defaultState(c.lifeCycleDefId);
        v.stateId = s == null ? 0 : s.id;
        v.content = content.getBytes(StandardCharsets.UTF_8);
        v.createUserId = user;
        v.createDate = v.checkInDate = v.modDate = new Date(when);
        v.comment = comment;
        m.versions.add(v);
        return m;
    }

    private static void addVersion(VaultData d, FileMaster m, String content, long user, long when, String comment) {
        FileVersion prev = m.latest();
        FileVersion v = new FileVersion();
        v.id = prev.id + 1;
        v.verNum = prev.verNum + 1;
        v.name = prev.name;
        v.categoryId = prev.categoryId;
        v.stateId = prev.stateId;
        v.revision = prev.revision;
        v.props.putAll(prev.props);
        v.content = content.getBytes(StandardCharsets.UTF_8);
        v.createUserId = user;
        v.createDate = prev.createDate;
        v.checkInDate = v.modDate = new Date(when);
        v.comment = comment;
        m.versions.add(v);
    }

    private static Item item(VaultData d, long masterId, String number, long category, long user, long when,
                             String title, String detail) {
        Item i = new Item();
        i.masterId = masterId;
        i.number = number;
        i.numberingSchemeId = 3;
        d.items.put(masterId, i);
        ItemIteration it = new ItemIteration();
        it.id = masterId * 10;
        it.verNum = 1;
        it.title = title;
        it.detail = detail;
        it.categoryId = category;
        it.stateId = 7;
        it.lastModUserId = user;
        it.lastModDate = new Date(when);
        i.iterations.add(it);
        return i;
    }

    private static void addIteration(VaultData d, Item i, String title, String detail, long user, long when) {
        ItemIteration prev = i.latest();
        ItemIteration it = new ItemIteration();
        it.id = prev.id + 1;
        it.verNum = prev.verNum + 1;
        it.title = title;
        it.detail = detail;
        it.categoryId = prev.categoryId;
        it.stateId = prev.stateId;
        it.revision = prev.revision;
        it.lastModUserId = user;
        it.lastModDate = new Date(when);
        i.iterations.add(it);
    }

    private static void bom(Item parent, long child, double qty, int pos) {
        BomLine b = new BomLine();
        b.childMasterId = child;
        b.quantity = qty;
        b.position = pos;
        parent.bom.add(b);
    }

    private static void coState(VaultData d, long id, String name) {
        CoState s = new CoState();
        s.id = id;
        s.name = name;
        s.dispName = name;
        d.coStates.put(id, s);
    }

    private static void activity(VaultData d, long id, String name, long to, long... from) {
        Activity a = new Activity();
        a.id = id;
        a.name = name;
        a.dispName = name;
        a.toStateId = to;
        for (long f : from) {
            a.fromStateIds.add(f);
        }
        d.activities.put(id, a);
    }

    private static Routing routing(VaultData d, long id, String name, boolean dflt) {
        Routing r = new Routing();
        r.id = id;
        r.workflowId = 1;
        r.name = name;
        r.isDefault = dflt;
        d.routings.put(id, r);
        return r;
    }

    private static void member(Routing r, long user, String role) {
        RoutingMember m = new RoutingMember();
        m.userId = user;
        m.role = role;
        r.members.add(m);
    }

    private static ChangeOrder changeOrder(VaultData d, long id, String number, String title, String descr, long user,
                                           long state, long created, long deadline, long routing) {
        ChangeOrder c = new ChangeOrder();
        c.id = id;
        c.number = number;
        c.title = title;
        c.descr = descr;
        c.createUserId = c.lastModUserId = user;
        c.stateId = state;
        c.createDate = c.lastModDate = c.stateEntered = new Date(created);
        c.deadline = new Date(deadline);
        c.routingId = routing;
        c.forumId = id + 1000;
        if (state > 1) {
            c.submitUserId = user;
            c.submitDate = new Date(created + DAY);
        }
        d.changeOrders.put(id, c);
        return c;
    }

    private static void message(VaultData d, ChangeOrder c, long user, String text, long when) {
        Message m = new Message();
        m.id = d.newId();
        m.forumId = c.forumId;
        m.createUserId = user;
        m.subject = c.number;
        m.text = text;
        m.createDate = new Date(when);
        d.messages.add(m);
    }

    private static void link(VaultData d, long id, String parentClass, long parent, String targetClass, long target) {
        Link l = new Link();
        l.id = id;
        l.parentClass = parentClass;
        l.parentId = parent;
        l.targetClass = targetClass;
        l.targetId = target;
        d.links.put(id, l);
    }

    /** A small PNG: one filled square in the given colour. */
    static byte[] thumbnail(Color color) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 32, 32);
        g.setColor(color);
        g.fillRect(4, 4, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** File contents of the sample vault. */
    static final class Contents {
        static final String BRACKET_STL_V1 = "solid bracket\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 2\n   vertex 40 0 2\n   vertex 40 20 2\n  endloop\n endfacet\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 2\n   vertex 40 20 2\n   vertex 0 20 2\n  endloop\n endfacet\n"
                + "endsolid bracket\n";
        static final String BRACKET_STL_V2 = "solid bracket\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 3\n   vertex 40 0 3\n   vertex 40 20 3\n  endloop\n endfacet\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 3\n   vertex 40 20 3\n   vertex 0 20 3\n  endloop\n endfacet\n"
                + " facet normal 0 0 -1\n  outer loop\n   vertex 0 0 0\n   vertex 40 20 0\n   vertex 40 0 0\n  endloop\n endfacet\n"
                + "endsolid bracket\n";
        static final String SCREW_STL = "solid screw\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 20\n   vertex 3 0 20\n   vertex 0 3 20\n  endloop\n endfacet\n"
                + "endsolid screw\n";
        static final String MOUNT_OBJ = "# mount plate\n"
                + "v 0 0 0\nv 60 0 0\nv 60 40 0\nv 0 40 0\nv 0 0 5\nv 60 0 5\nv 60 40 5\nv 0 40 5\n"
                + "f 1 2 3 4\nf 5 8 7 6\nf 1 5 6 2\nf 2 6 7 3\nf 3 7 8 4\nf 4 8 5 1\n";
        static final String GEARBOX_STP = "ISO-10303-21;\nHEADER;\nFILE_DESCRIPTION(('gearbox assembly'),'2;1');\n"
                + "FILE_NAME('gearbox.stp','2024-01-10T10:00:00',('alice'),(''),'','','');\n"
                + "FILE_SCHEMA(('AUTOMOTIVE_DESIGN'));\nENDSEC;\nDATA;\n"
                + "#1=PRODUCT('gearbox','gearbox','',(#2));\n#2=PRODUCT_CONTEXT('',#3,'mechanical');\n"
                + "#3=APPLICATION_CONTEXT('assembly');\nENDSEC;\nEND-ISO-10303-21;\n";
        static final String SHAFT_STP = "ISO-10303-21;\nHEADER;\nFILE_DESCRIPTION(('shaft'),'2;1');\n"
                + "FILE_NAME('shaft.stp','2024-01-09T10:00:00',('alice'),(''),'','','');\n"
                + "FILE_SCHEMA(('AUTOMOTIVE_DESIGN'));\nENDSEC;\nDATA;\n#1=PRODUCT('shaft','shaft','',(#2));\n"
                + "#2=PRODUCT_CONTEXT('',#3,'mechanical');\n#3=APPLICATION_CONTEXT('part');\nENDSEC;\nEND-ISO-10303-21;\n";
        static final String GEAR_STP = "ISO-10303-21;\nHEADER;\nFILE_DESCRIPTION(('gear'),'2;1');\n"
                + "FILE_NAME('gear.stp','2024-01-09T11:00:00',('mark'),(''),'','','');\n"
                + "FILE_SCHEMA(('AUTOMOTIVE_DESIGN'));\nENDSEC;\nDATA;\n#1=PRODUCT('gear','gear','',(#2));\n"
                + "#2=PRODUCT_CONTEXT('',#3,'mechanical');\n#3=APPLICATION_CONTEXT('part');\nENDSEC;\nEND-ISO-10303-21;\n";
        static final String README = "Sample vault\n============\n\nDesigns/   CAD models of the bracket and the gearbox\n"
                + "Documents/ specifications and part lists\nLibraries/ standard parts (read only)\n";
        static final String PARTS_V1 = "number,title,quantity\nPRT-1001,Bracket,2\n";
        static final String PARTS_V2 = "number,title,quantity\nPRT-1001,Bracket,2\nPRT-1002,Screw M6x20,4\n";
        static final String PARTS_V3 = "number,title,quantity\nPRT-1001,Bracket,2\nPRT-1002,Screw M6x20,4\nPRT-1004,Shaft,1\n";
        static final String DRAWING_PDF = pdf("Bracket drawing, sheet 1");
        static final String SPEC_PDF = pdf("Gearbox specification: ratio 12:1, 1.5 kW");

        /** A minimal one-page PDF showing one line of text. */
        static String pdf(String text) {
            String stream = "BT /F1 18 Tf 40 760 Td (" + text + ") Tj ET";
            String[] objs = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder sb = new StringBuilder("%PDF-1.4\n");
            int[] offsets = new int[objs.length];
            for (int i = 0; i < objs.length; i++) {
                offsets[i] = sb.length();
                sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
            }
            int xref = sb.length();
            sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
            for (int o : offsets) {
                sb.append(String.format("%010d 00000 n \n", o));
            }
            sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return sb.toString();
        }
    }
}
