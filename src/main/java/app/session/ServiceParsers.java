/*
 * Parses each SOAP reply text into a DOM, finds nodes by their name with any prefix removed, and
 * hands each node to a new docmodel object through that class's own read method. Static helpers do
 * the locating: the first element named "...Result", its parent response element, and the element
 * children of either, in document order. The inner parser classes group the parse methods by
 * service, reach the reply only through those static helpers, and keep no state of their own. The
 * text is parsed again on each locating call, so a method that needs both the result and an out
 * parameter parses the same reply more than once.
 */
package app.session;

import app.docmodel.ByteArray;
import app.docmodel.ChangeOrderDetails;
import app.docmodel.ChangeOrderList;
import app.docmodel.ChangeOrderRef;
import app.docmodel.CheckoutResponse;
import app.docmodel.ErrorDetail;
import app.docmodel.ErrorStatus;
import app.docmodel.FileAssociations;
import app.docmodel.FileInfo;
import app.docmodel.FileInfo2;
import app.docmodel.FileLink;
import app.docmodel.FileList;
import app.docmodel.FileList2;
import app.docmodel.FileRef;
import app.docmodel.FileTransfer;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.GroupInfo;
import app.docmodel.ItemCollection;
import app.docmodel.ItemList2;
import app.docmodel.ItemRef;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.LinkList;
import app.docmodel.MessageInfo;
import app.docmodel.NamedRef;
import app.docmodel.PropertyValue;
import app.docmodel.Request;
import app.docmodel.RequestRecord;
import app.docmodel.SchemaInfo;
import app.docmodel.Tag;
import app.docmodel.UndoCheckoutResponse;
import app.docmodel.UserAccount;
import app.docmodel.UserAttribute;
import app.docmodel.UserGroup;
import app.docmodel.UserProfile;
import app.docmodel.UserRef;
import app.docmodel.WorkflowInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Turns the SOAP reply texts into docmodel objects; the docmodel classes do the element work.
 * A reply carries its value on the operation's "...Result" element: a single object is that
 * element (attributes and children), a list is one child element per object, a plain value is
 * its text. Paged searches carry bookmark and searchstatus next to the result, so they are read
 * from the response element that holds both. Parsing is not namespace aware, like the rest of the
 * client.
 */
public class ServiceParsers {
    /**
     * One instance of each inner parser. They are inner, not static, classes, so each one needs an
     * enclosing ServiceParsers and is built together with it; none of them holds fields.
     */
    final SystemProductParser systemProductParser = new SystemProductParser();
    final KnowledgeVaultParser knowledgeVaultParser = new KnowledgeVaultParser();
    final TagParser tagParser = new TagParser();
    final NumberingParser numberingParser = new NumberingParser();
    final ItemTypeParser itemTypeParser = new ItemTypeParser();
    final ItemParser itemParser = new ItemParser();
    final FileParser fileParser = new FileParser();
    final DocumentParser documentParser = new DocumentParser();
    final FileOpsParser fileOpsParser = new FileOpsParser();
    final AttachmentParser attachmentParser = new AttachmentParser();
    final ChangeOrderParser changeOrderParser = new ChangeOrderParser();
    final ForumParser forumParser = new ForumParser();
    final ValueParser valueParser = new ValueParser();
    final PropertyParser propertyParser = new PropertyParser();

    /**
     * Uses a default factory, which is not namespace aware, so node names keep their prefixes (for
     * example "s:Body"); localName strips them when names are compared. A null xml fails when the
     * StringReader is built, before any parsing starts.
     */
    static Document parseXml(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Every external entity or DTD that the reply refers to is resolved to an empty input,
            // so the parser reads nothing from outside the reply text.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Malformed text and reader failures all become one unchecked exception, with the
            // original exception kept as its cause, so callers do not have to handle checked
            // parser exceptions.
            throw new IllegalStateException("Unreadable reply", e);
        }
    }

    /**
     * The first element whose name ends in "Result", e.g. GetFileByIdResult.
     */
    static Node result(String xml) {
        // The "*" query returns every element in document order, starting with the document
        // element. For Envelope > Body > GetFileByIdResponse > GetFileByIdResult, only the last
        // name ends in "Result", because "...Response" does not, so that element is returned.
        NodeList all = parseXml(xml).getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            // The check uses the name without its prefix, so "a:GetFileByIdResult" matches as
            // well. The first match in document order wins, even when a later element also ends in
            // "Result".
            String name = localName(all.item(i));
            if (name.endsWith("Result")) {
                return all.item(i);
            }
        }
        // A reply with no such element gives null. The list helpers turn this into an empty list,
        // text() turns it into null, and the single-object helpers pass the null on to the
        // docmodel read method.
        return null;
    }

    /**
     * The element that holds the result and the out parameters (the operation's Response
     * element), or the whole document element when there is no result.
     */
    static Node response(String xml) {
        // For a reply with a Result element, this is that element's parent, which holds the result
        // and the out parameters side by side.
        Node result = result(xml);
        if (result != null) {
            return result.getParentNode();
        }
        // Without a Result element, the text is parsed a second time and its root element stands
        // in for the response.
        return parseXml(xml).getDocumentElement();
    }

    /**
     * Only element children are kept, in document order. Whitespace text, comments and the like
     * between elements are skipped, so the position in the list is the position among elements. A
     * null node gives an empty list.
     */
    static List<Node> children(Node node) {
        List<Node> nodes = new ArrayList<>();
        if (node == null) {
            return nodes;
        }
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                nodes.add(list.item(i));
            }
        }
        return nodes;
    }

    /**
     * The child elements of the Result element. This is empty when the reply has no Result element
     * or the Result element has no element children.
     */
    static List<Node> resultItems(String xml) {
        return children(result(xml));
    }

    /**
     * getTextContent joins the text of all descendants, so a Result element with nested elements
     * gives their texts run together. A null node gives null.
     */
    static String text(Node node) {
        return node == null ? null : node.getTextContent();
    }

    /**
     * The name is cut at its first colon: "s:Bytes" becomes "Bytes", and a name without a colon is
     * returned unchanged.
     */
    private static String localName(Node node) {
        String name = node.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /**
     * This and the factories below each create a fresh docmodel object and pass it the node
     * through that class's own read method. A null node is passed on as it is.
     */
    static FileInfo file(Node node) {
        FileInfo file = new FileInfo();
        file.parse(node);
        return file;
    }

    /**
     * One FileInfo for each element child of the Result element, in reply order. The list is empty
     * when there is no Result element.
     */
    static List<FileInfo> files(String xml) {
        List<FileInfo> files = new ArrayList<>();
        for (Node node : resultItems(xml)) {
            files.add(file(node));
        }
        return files;
    }

    static Folder2 folder(Node node) {
        Folder2 folder = new Folder2();
        folder.fromXml(node);
        return folder;
    }

    static ItemRevision item(Node node) {
        ItemRevision item = new ItemRevision();
        item.readNode(node);
        return item;
    }

    static List<ItemRevision> items(String xml) {
        List<ItemRevision> items = new ArrayList<>();
        for (Node node : resultItems(xml)) {
            items.add(item(node));
        }
        return items;
    }

    static Request changeOrder(Node node) {
        Request request = new Request();
        request.readNode(node);
        return request;
    }

    static List<Request> changeOrders(String xml) {
        List<Request> requests = new ArrayList<>();
        for (Node node : resultItems(xml)) {
            requests.add(changeOrder(node));
        }
        return requests;
    }

    static UserAccount user(Node node) {
        UserAccount user = new UserAccount();
        user.readAttributes(node);
        return user;
    }

    /**
     * Reads the Result element itself, not its children, so the associations class sees the whole
     * result. A missing Result element reaches it as null.
     */
    static FileAssociations associations(String xml) {
        FileAssociations associations = new FileAssociations();
        associations.parse(result(xml));
        return associations;
    }

    static ByteArray ticket(Node node) {
        ByteArray ticket = new ByteArray();
        ticket.parse(node);
        return ticket;
    }

    /**
     * Product information is read from the Result element itself.
     */
    class SystemProductParser {
        ProductInfo parse(String xml) {
            ProductInfo info = new ProductInfo();
            info.readFromNode(result(xml));
            return info;
        }
    }

    /**
     * One NamedRef for each child element of the Result element.
     */
    class KnowledgeVaultParser {
        List<NamedRef> parse(String xml) {
            List<NamedRef> vaults = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                NamedRef vault = new NamedRef();
                vault.parse(node);
                vaults.add(vault);
            }
            return vaults;
        }
    }

    /**
     * Each tag is filled through readChildren, from the child elements of its own node.
     */
    class TagParser {
        List<Tag> parseQueryDocumentsByType(String xml) {
            List<Tag> tags = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                Tag tag = new Tag();
                tag.readChildren(node);
                tags.add(tag);
            }
            return tags;
        }
    }

    class NumberingParser {
        List<SchemaInfo> parseQueryItemsByType(String xml) {
            List<SchemaInfo> schemes = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                SchemaInfo scheme = new SchemaInfo();
                scheme.parse(node);
                schemes.add(scheme);
            }
            return schemes;
        }
    }

    /**
     * Both methods build one object for each child element of the Result element. They differ only
     * in the docmodel class they produce.
     */
    class ItemTypeParser {
        List<ItemType> parseQueryProperties(String xml) {
            List<ItemType> definitions = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ItemType definition = new ItemType();
                definition.fromXml(node);
                definitions.add(definition);
            }
            return definitions;
        }

        List<PropertyValue> parseQueryPropertiesFor(String xml) {
            List<PropertyValue> values = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                PropertyValue value = new PropertyValue();
                value.fromXml(node);
                values.add(value);
            }
            return values;
        }
    }

    class ItemParser {
        /**
         * Uses the response element rather than the result so that the list also sees the bookmark
         * and searchstatus elements, which are siblings of the Result element.
         */
        ItemList2 parseSearchItems(String xml) {
            ItemList2 list = new ItemList2();
            list.fromXml(response(xml));
            return list;
        }

        List<FileRef> parseItemsByNumber(String xml) {
            List<FileRef> refs = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                FileRef ref = new FileRef();
                ref.readAttributes(node);
                refs.add(ref);
            }
            return refs;
        }

        ItemCollection parseItemSetByNumber(String xml) {
            ItemCollection collection = new ItemCollection();
            // indexRevisions runs after readChildren, so whatever it indexes comes from the
            // children just read.
            collection.readChildren(result(xml));
            collection.indexRevisions();
            return collection;
        }

        ItemRevision parseItemByNumber(String xml) {
            List<Node> nodes = resultItems(xml);
            // The first child element of the Result element, or null when the reply has no Result
            // element or it has no element children.
            return nodes.isEmpty() ? null : item(nodes.get(0));
        }

        List<FileLink> parseItemLinks(String xml) {
            List<FileLink> links = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                FileLink link = new FileLink();
                link.readAttributes(node);
                links.add(link);
            }
            return links;
        }

        /**
         * These three replies have the same shape: a list of item elements under the Result
         * element.
         */
        List<ItemRevision> parseItemBom(String xml) {
            return items(xml);
        }

        List<ItemRevision> parseItemCategories(String xml) {
            return items(xml);
        }

        List<ItemRevision> parseItemsByNumbers(String xml) {
            return items(xml);
        }

        ItemRevision parseItemByKey(String xml) {
            // Treats the Result element itself as the item. A reply without one passes null to the
            // item reader.
            return item(result(xml));
        }

        ItemRevision parseItemByName(String xml) {
            return firstOrResult(xml);
        }

        private ItemRevision firstOrResult(String xml) {
            // UpdateItemLifeCycleStates answers a list holding the changed item.
            List<Node> nodes = resultItems(xml);
            for (Node node : nodes) {
                if (localName(node).equals("Item")) {
                    return item(node);
                }
            }
            return item(result(xml));
        }
    }

    /**
     * The DocumentServiceExtensions replies: the changed folder or file (the first one of a list).
     */
    class FileParser {
        /**
         * The first child of the Result element with the given name, with any prefix removed.
         * Otherwise it is the Result element itself, so a reply wrapping the object in a list and
         * a reply giving it bare are both read. For FindFileByNameResult > Folder, the Folder is
         * returned; for a bare Result element, the Result element is returned.
         */
        private Node first(String xml, String name) {
            Node result = result(xml);
            for (Node node : children(result)) {
                if (localName(node).equals(name)) {
                    return node;
                }
            }
            return result;
        }

        Folder2 parseFileVersion(String xml) {
            return folder(result(xml));
        }

        Folder2 parseFindFileByName(String xml) {
            return folder(first(xml, "Folder"));
        }

        FileInfo parseGetDocumentByName(String xml) {
            return file(first(xml, "File"));
        }

        FileInfo parseAddAttachment(String xml) {
            return file(first(xml, "File"));
        }

        Folder2 parseRemoveAttachment(String xml) {
            return folder(first(xml, "Folder"));
        }
    }

    class DocumentParser {
        /**
         * One Folder2 for each child element of the Result element, in reply order.
         */
        List<Folder2> parseGetFilesByIds(String xml) {
            List<Folder2> folders = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                folders.add(folder(node));
            }
            return folders;
        }

        /**
         * Uses the response element so that the paging elements beside the Result element are read
         * along with it.
         */
        FolderList parseSearchFolders(String xml) {
            FolderList list = new FolderList();
            list.fromXml(response(xml));
            return list;
        }

        Folder2 parseGetFileById(String xml) {
            return folder(result(xml));
        }

        /**
         * Each child element of the Result element is read into one ErrorDetail.
         */
        List<ErrorDetail> parseFileLinks(String xml) {
            List<ErrorDetail> restrictions = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ErrorDetail restriction = new ErrorDetail();
                restriction.fromXml(node);
                restrictions.add(restriction);
            }
            return restrictions;
        }

        Folder2 parseRenameFile(String xml) {
            return folder(result(xml));
        }

        FileAssociations parseSearchDocumentsByProperties(String xml) {
            return associations(xml);
        }

        FileInfo parseGetDocumentByNumber(String xml) {
            return file(result(xml));
        }

        UndoCheckoutResponse parseUndoCheckoutDocument(String xml) {
            UndoCheckoutResponse response = new UndoCheckoutResponse();
            // The file comes from the Result element. The ticket is an out parameter, a sibling of
            // the Result element under the response element.
            response.file = file(result(xml));
            Node ticket = outParameter(xml, "downloadTicket");
            // Without a downloadTicket element, downloadUrl keeps the value that the response
            // object starts with.
            if (ticket != null) {
                response.downloadUrl = ticket(ticket);
            }
            return response;
        }

        Boolean parseFileTypeSupport(String xml) {
            // Boolean.valueOf is true only for "true" in any letter case, so " TRUE " gives true
            // after trimming, and "1" or "yes" give false.
            return Boolean.valueOf(text(result(xml)).trim());
        }

        FileInfo parseAddDocument(String xml) {
            return file(result(xml));
        }

        FileInfo parseCheckInDocument(String xml) {
            return file(result(xml));
        }

        CheckoutResponse parseGetDocumentLinksByName(String xml) {
            CheckoutResponse response = new CheckoutResponse();
            // Same shape as the undo-checkout reply: a file in the Result element and an optional
            // downloadTicket beside it.
            response.file = file(result(xml));
            Node ticket = outParameter(xml, "downloadTicket");
            if (ticket != null) {
                response.downloadUrl = ticket(ticket);
            }
            return response;
        }

        /**
         * Each child element of the Result element becomes one ByteArray, read through ticket().
         */
        List<ByteArray> parseDocumentItems(String xml) {
            List<ByteArray> tickets = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                tickets.add(ticket(node));
            }
            return tickets;
        }

        /**
         * Paged search: reads from the response element for the same reason as the other searches.
         */
        FileList2 parseSearchDocuments(String xml) {
            FileList2 list = new FileList2();
            list.fromXml(response(xml));
            return list;
        }

        List<FileInfo> parseGetDocumentsByIds(String xml) {
            return files(xml);
        }

        FileAssociations parseGetDocumentRelations(String xml) {
            return associations(xml);
        }

        FileInfo parseGetDocumentById(String xml) {
            return file(result(xml));
        }

        /**
         * Each child element of the Result element is read into one ErrorStatus.
         */
        List<ErrorStatus> parseDocumentHierarchy(String xml) {
            List<ErrorStatus> restrictions = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ErrorStatus restriction = new ErrorStatus();
                restriction.fromXml(node);
                restrictions.add(restriction);
            }
            return restrictions;
        }

        List<FileInfo> parseGetDocumentsByNumbers(String xml) {
            return files(xml);
        }

        /**
         * One FileList for each child element of the Result element, each read from its own node.
         */
        List<FileList> parseGetDocumentVersions(String xml) {
            List<FileList> lists = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                FileList list = new FileList();
                list.parse(node);
                lists.add(list);
            }
            return lists;
        }

        /**
         * Paged search, read from the response element.
         */
        LinkList parseSearchFiles(String xml) {
            LinkList list = new LinkList();
            list.fromXml(response(xml));
            return list;
        }

        private Node outParameter(String xml, String name) {
            // Looks only among the direct children of the response element. When the reply has no
            // Result element, these are the children of the root element. Returns null when no
            // child has the name.
            for (Node node : children(response(xml))) {
                if (localName(node).equals(name)) {
                    return node;
                }
            }
            return null;
        }
    }

    class FileOpsParser {
        /**
         * Each child element of the Result element is read into one UserGroup.
         */
        List<UserGroup> parseFileTypes(String xml) {
            List<UserGroup> groups = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                UserGroup group = new UserGroup();
                group.fromXml(node);
                groups.add(group);
            }
            return groups;
        }

        /**
         * One UserAccount for each child element of the Result element, read from its attributes
         * through user().
         */
        List<UserAccount> parseFileCategories(String xml) {
            List<UserAccount> users = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                users.add(user(node));
            }
            return users;
        }

        List<GroupInfo> parseFileVersions(String xml) {
            List<GroupInfo> groups = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                GroupInfo group = new GroupInfo();
                group.parse(node);
                groups.add(group);
            }
            return groups;
        }

        List<UserAttribute> parseFileProperties(String xml) {
            List<UserAttribute> attributes = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                UserAttribute attribute = new UserAttribute();
                attribute.parse(node);
                attributes.add(attribute);
            }
            return attributes;
        }

        List<ChangeOrderRef> parseFileMetadata(String xml) {
            List<ChangeOrderRef> roles = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ChangeOrderRef role = new ChangeOrderRef();
                role.fromXml(node);
                roles.add(role);
            }
            return roles;
        }

        /**
         * A single account read from the attributes of the Result element itself.
         */
        UserAccount parseFileWithDetails(String xml) {
            return user(result(xml));
        }

        List<UserProfile> parseFileChildren(String xml) {
            // The list has exactly one profile, filled from the children of the Result element. It
            // is not one profile per child, as in the other list methods.
            List<UserProfile> profiles = new ArrayList<>();
            UserProfile profile = new UserProfile();
            profile.readChildren(result(xml));
            profiles.add(profile);
            return profiles;
        }
    }

    class AttachmentParser {
        /**
         * One LifeCycleDefinition for each child element of the Result element.
         */
        List<LifeCycleDefinition> parseAttachmentTypes(String xml) {
            List<LifeCycleDefinition> definitions = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                LifeCycleDefinition definition = new LifeCycleDefinition();
                definition.parse(node);
                definitions.add(definition);
            }
            return definitions;
        }

        /**
         * Each child's whole text content, untrimmed. An empty element gives "", not null.
         */
        List<String> parseAttachmentNames(String xml) {
            List<String> ids = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ids.add(text(node));
            }
            return ids;
        }
    }

    class ChangeOrderParser {
        /**
         * This and the other single-request change-order replies read the changed request from the
         * Result element itself.
         */
        Request parseUpdateChangeOrder(String xml) {
            return changeOrder(result(xml));
        }

        Request parseStartChangeOrderActivity(String xml) {
            return changeOrder(result(xml));
        }

        Request parseUndoEditChangeOrder(String xml) {
            return changeOrder(result(xml));
        }

        Request parseAddChangeOrder(String xml) {
            return changeOrder(result(xml));
        }

        Request parseCancelChangeOrderActivity(String xml) {
            return changeOrder(result(xml));
        }

        Request parseCommitChangeOrderActivity(String xml) {
            return changeOrder(result(xml));
        }

        Request parseEditChangeOrder(String xml) {
            return changeOrder(result(xml));
        }

        /**
         * Paged search: the list is read from the response element so that it sees the paging
         * elements.
         */
        ChangeOrderList parseFindChangeOrdersBySearchConditions(String xml) {
            ChangeOrderList list = new ChangeOrderList();
            list.fromXml(response(xml));
            return list;
        }

        Request parseChangeOrderById(String xml) {
            // The first request of the list, or null when the Result element is missing or has no
            // element children.
            List<Request> requests = changeOrders(xml);
            return requests.isEmpty() ? null : requests.get(0);
        }

        /**
         * Each child element of the Result element is read into one RequestRecord.
         */
        List<RequestRecord> parseChangeOrderFilesByFileMasterId(String xml) {
            List<RequestRecord> records = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                RequestRecord record = new RequestRecord();
                record.readNode(node);
                records.add(record);
            }
            return records;
        }

        ChangeOrderDetails parseChangeOrderGroupByChangeOrderId(String xml) {
            ChangeOrderDetails details = new ChangeOrderDetails();
            details.parse(result(xml));
            return details;
        }

        /**
         * Each child element of the Result element is read into one ItemRef.
         */
        List<ItemRef> parseChangeOrderItemsByItemMasterId(String xml) {
            List<ItemRef> refs = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                ItemRef ref = new ItemRef();
                ref.parse(node);
                refs.add(ref);
            }
            return refs;
        }

        String parseChangeOrderNumberBySchemeId(String xml) {
            // The number is the raw text of the Result element, untrimmed. It is null when the
            // reply has no Result element.
            return text(result(xml));
        }

        List<Request> parseChangeOrderWorklistForCurrentUser(String xml) {
            return changeOrders(xml);
        }

        List<Request> parseChangeOrdersByIds(String xml) {
            return changeOrders(xml);
        }

        WorkflowInfo parseDefaultWorkflow(String xml) {
            // The workflow is read from the Result element itself.
            WorkflowInfo workflow = new WorkflowInfo();
            workflow.parse(result(xml));
            return workflow;
        }

        /**
         * Each child element of the Result element becomes one UserRef.
         */
        List<UserRef> parseRoutingMembersByChangeOrderId(String xml) {
            List<UserRef> members = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                UserRef member = new UserRef();
                member.fromXml(node);
                members.add(member);
            }
            return members;
        }

        List<FileInfo2> parseRoutingsByWorkflowId(String xml) {
            List<FileInfo2> routings = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                FileInfo2 routing = new FileInfo2();
                routing.fromXml(node);
                routings.add(routing);
            }
            return routings;
        }
    }

    class ForumParser {
        /**
         * Each child element of the Result element becomes one MessageInfo.
         */
        List<MessageInfo> parseMessageGroupsByForumId(String xml) {
            List<MessageInfo> groups = new ArrayList<>();
            for (Node node : resultItems(xml)) {
                MessageInfo group = new MessageInfo();
                group.parse(node);
                groups.add(group);
            }
            return groups;
        }
    }

    class ValueParser {
        Long parseGetDocumentCount(String xml) {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. Any text that is not a
            // whole number makes Long.valueOf throw NumberFormatException.
            return Long.valueOf(text(result(xml)).trim());
        }

        /**
         * The upload ticket the server returns for the staged parts, sent back in the Bytes of
         * AddUploadedFile / CheckinUploadedFile.
         */
        String parseUploadFile(String xml) {
            Node result = result(xml);
            // A Bytes child (any prefix) takes priority: in UploadFileResult > Bytes, the text of
            // Bytes is returned. Otherwise the whole text of the Result element is returned.
            for (Node node : children(result)) {
                if (localName(node).equals("Bytes")) {
                    return text(node);
                }
            }
            return text(result);
        }

        FileTransfer parseFileTransfer(String xml) {
            FileTransfer transfer = new FileTransfer();
            // The content is the raw, untrimmed text of the Result element, or null when there is
            // none.
            transfer.content = text(result(xml));
            return transfer;
        }
    }

    class PropertyParser {
        String parsePropertyValue(String xml) {
            Node result = result(xml);
            // A reply with no Result element gives "" here, not the null that text() would give.
            // An empty Result element also gives "".
            return result == null ? "" : text(result);
        }
    }
}
