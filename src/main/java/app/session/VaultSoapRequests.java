/*
 * Builds SOAP request messages as XML strings for a set of document, item, change-order, user and
 * file-store web services; nothing here sends them. Each inner class groups one service's
 * operations, and each method appends its operation element, with the service namespace read from
 * the BaseUrlBuilder given to the constructor. Most methods then pass the body to wrapBuilder,
 * which calls wrapWithHeader to add the envelope and the security header. The sign-in methods,
 * file-part transfer and the knowledge-vault listing build or pick envelopes that carry no
 * security header. Free text goes through escape, while ids, numbers and booleans are appended as
 * given.
 */
package app.session;

import android.util.Base64;

import app.browser.BrowserEntry;
import app.docmodel.ChangeOrderDetails;
import app.docmodel.FileInfo;
import app.docmodel.FileInfo2;
import app.docmodel.Folder;
import app.docmodel.Folder2;
import app.docmodel.IncludeScope;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.KeyValue;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectRef;
import app.docmodel.ObjectType;
import app.docmodel.Request;
import app.docmodel.SchemaInfo;
import app.docmodel.SearchCondition;
import app.docmodel.SearchSort;
import app.docmodel.UserAccount;
import app.docmodel.WorkflowInfo;
import app.util.Texts;
import app.xml.XmlEscaper;

/**
 * Exposes one instance of each request group through package-private fields. The groups are inner
 * classes, so every one of them reads the same outer settings field and shares the wrap and escape
 * helpers.
 */
public class VaultSoapRequests {
	/**
	 * Supplies every service namespace URL and, through its own settings field, the security
	 * header. It is read each time a message is built, so nothing is cached here.
	 */
	private final BaseUrlBuilder settings;

	/**
	 * These groups hold no fields of their own, so a single shared instance of each is enough; all
	 * the state they use sits in the enclosing object's settings.
	 */
	final UserRequests userRequests = new UserRequests();
	final SignInRequests signInRequests = new SignInRequests();
	final SignInTokenRequests signInTokenRequests = new SignInTokenRequests();
	final CategoryRequests categoryRequests = new CategoryRequests();
	final ChangeOrderRequests changeOrderRequests = new ChangeOrderRequests();
	final FileRequests fileRequests = new FileRequests();
	final FolderRequests folderRequests = new FolderRequests();
	final FileTransferRequests fileTransferRequests = new FileTransferRequests();
	final MessageRequests messageRequests = new MessageRequests();
	final ItemRequests itemRequests = new ItemRequests();
	final JobRequests jobRequests = new JobRequests();
	final SystemOptionRequests systemOptionRequests = new SystemOptionRequests();
	final LifeCycleRequests lifeCycleRequests = new LifeCycleRequests();
	final NumberingRequests numberingRequests  = new NumberingRequests();
	final PropertyRequests propertyRequests = new PropertyRequests();

	/**
	 * Only stores the settings reference. No URL or header is looked up here, so settings may
	 * change after construction and later messages will still see the new values.
	 */
	public VaultSoapRequests(BaseUrlBuilder settings) {
		new PendingRequests();
		new ReservedRequests();
		this.settings = settings;
	}

	// we have two different templates, one uses a header and another uses a namespace
	private String wrapWithHeader(String bodyContents) {
		// The envelope declares only the soap-env prefix, so the body must bind its own namespace.
		// Every builder does this by putting a default xmlns on its operation element.
		StringBuilder messageBody = new StringBuilder();
		messageBody.append("<?xml version='1.0' encoding='utf-8'?>");
		messageBody.append("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		messageBody.append("<soap-env:Header>");
		// Inserted as raw XML without escaping, so it must already be a well-formed fragment. It
		// is read again on every call, so each message carries the header that is current when it
		// is built.
		messageBody.append(this.settings.settings.getSecurityHeader());
		messageBody.append("</soap-env:Header>");
		messageBody.append("<soap-env:Body>");
		messageBody.append(bodyContents);
		messageBody.append("</soap-env:Body>");
		messageBody.append("</soap-env:Envelope>");
		return messageBody.toString();
	}

	/**
	 * Binds the prefix ns to the given namespace on the Envelope so the body can use ns: elements.
	 * The Header stays empty and no security header is added. In this code only
	 * getAllKnowledgeVaults uses it.
	 */
	private String wrapWithNamespace(String namespace, String bodyContents) {
		StringBuilder messageBody = new StringBuilder();
		messageBody.append("<?xml version='1.0' encoding='utf-8'?>");
		// The namespace is formatted into a double-quoted attribute as given, so it must not
		// itself contain a double quote.
		messageBody.append(String.format("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"%s\">", namespace));
		messageBody.append("<soap-env:Header>");
		messageBody.append("</soap-env:Header>");
		messageBody.append("<soap-env:Body>");
		messageBody.append(bodyContents);
		messageBody.append("</soap-env:Body>");
		messageBody.append("</soap-env:Envelope>");
		return messageBody.toString();
	}

	/**
	 * Lets each builder hand over its StringBuilder directly. Every message built through here
	 * gets the security-header envelope from wrapWithHeader.
	 */
	private String wrapBuilder(StringBuilder bodyContents) {
		return wrapWithHeader(bodyContents.toString());
	}

	/**
	 * Applied only to free-text values such as names, comments, emails and option values. Ids,
	 * dates, booleans and enum values skip it, so they must not contain XML markup characters.
	 */
	private String escape(String str) {
		return XmlEscaper.escape(str);
	}

	class ReservedRequests {

	}

	/**
	 * Every method here targets the documentExtensionsUrl namespace. Despite the class name, the
	 * group also updates the categories and life-cycle states of files.
	 */
	class FolderRequests {
		/**
		 * Sends the folder id and the target state id as one-element arrays, so one call moves
		 * exactly one folder to one state.
		 */
		public String updateFolderLifeCycleStates(Folder2 folder2, ObjectClass stateInfo) {
			String namespace = settings.documentExtensionsUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateFolderLifeCycleStates xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderIds>");
			messageBody.append("<long>");
			messageBody.append(folder2.id);
			messageBody.append("</long>");
			messageBody.append("</folderIds>");
			messageBody.append("<toStateIds>");
			messageBody.append("<long>");
			messageBody.append(stateInfo.id);
			messageBody.append("</long>");
			messageBody.append("</toStateIds>");
			// The comment element is always sent empty; this method has no way to pass text.
			messageBody.append("<comment>");
			messageBody.append("</comment>");
			messageBody.append("</UpdateFolderLifeCycleStates>");
			return wrapBuilder(messageBody);
		}


		/**
		 * Both ids are strings and are appended unchecked. A non-numeric value would still produce
		 * well-formed XML, but an invalid long.
		 */
		public String updateFolderCategories(String folderId, String categoryId) {
			String namespace = settings.documentExtensionsUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateFolderCategories xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderIds>");
			messageBody.append("<long>");
			messageBody.append(folderId);
			messageBody.append("</long>");
			messageBody.append("</folderIds>");
			messageBody.append("<categoryIds>");
			messageBody.append("<long>");
			messageBody.append(categoryId);
			messageBody.append("</long>");
			messageBody.append("</categoryIds>");
			messageBody.append("</UpdateFolderCategories>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Only the folder name is escaped. isLibrary goes through StringBuilder.append(boolean),
		 * which writes "true" or "false", the usual XML Schema boolean forms.
		 */
		public String addFolderWithCategory(String name, String parentId, boolean isLibrary, String categoryId) {
			String namespace = settings.documentExtensionsUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<AddFolderWithCategory xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<name>");
			messageBody.append(escape(name));
			messageBody.append("</name>");
			messageBody.append("<parentId>");
			messageBody.append(parentId);
			messageBody.append("</parentId>");
			messageBody.append("<isLibrary>");
			messageBody.append(isLibrary);
			messageBody.append("</isLibrary>");
			messageBody.append("<categoryId>");
			messageBody.append(categoryId);
			messageBody.append("</categoryId>");
			messageBody.append("</AddFolderWithCategory>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The file id is sent inside masterIds, so callers must pass a file master id, not the id
		 * of a single file version.
		 */
		public String updateFileCategories(String fileId, String categoryId) {
			String namespace = settings.documentExtensionsUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateFileCategories xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<masterIds>");
			messageBody.append("<long>");
			messageBody.append(fileId);
			messageBody.append("</long>");
			messageBody.append("</masterIds>");
			messageBody.append("<categoryIds>");
			messageBody.append("<long>");
			messageBody.append(categoryId);
			messageBody.append("</long>");
			messageBody.append("</categoryIds>");
			messageBody.append("</UpdateFileCategories>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Reads the master id from FileInfo, unlike updateFolderLifeCycleStates, which reads id
		 * from Folder2. Only the comment is escaped; the two ids are appended as they are.
		 */
		public String updateFileLifeCycleStates(FileInfo fileInfo, ObjectClass stateInfo, String comment) {
			String namespace = settings.documentExtensionsUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateFileLifeCycleStates xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			messageBody.append("<long>");
			messageBody.append(fileInfo.masterId);
			messageBody.append("</long>");
			messageBody.append("</fileMasterIds>");
			messageBody.append("<toStateIds>");
			messageBody.append("<long>");
			messageBody.append(stateInfo.id);
			messageBody.append("</long>");
			messageBody.append("</toStateIds>");
			messageBody.append("<comment>");
			messageBody.append(escape(comment));
			messageBody.append("</comment>");
			messageBody.append("</UpdateFileLifeCycleStates>");
			return wrapBuilder(messageBody);
		}
	}


	/**
	 * Every request here targets the adminUrl namespace.
	 */
	class UserRequests {
		/**
		 * Copies the account fields to locals before building. userId is appended raw, while first
		 * name, last name and email are escaped as element text.
		 */
		public String updateUser(UserAccount user) {
			String userId = user.userId;
			String firstName = user.firstName;
			String lastName = user.lastName;
			String email = user.email;

			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateUser xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<userId>");
			messageBody.append(userId);
			messageBody.append("</userId>");
			messageBody.append("<firstName>");
			messageBody.append(escape(firstName));
			messageBody.append("</firstName>");
			messageBody.append("<lastName>");
			messageBody.append(escape(lastName));
			messageBody.append("</lastName>");
			messageBody.append("<email>");
			messageBody.append(escape(email));
			messageBody.append("</email>");
			messageBody.append("</UpdateUser>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Single-parameter lookup whose userId is appended raw between userId tags.
		 */
		public String getUserByUserId(String userId) {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetUserByUserId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<userId>");
			messageBody.append(userId);
			messageBody.append("</userId>");
			messageBody.append("</GetUserByUserId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Writes one long element per id in iteration order. An empty iterable still produces an
		 * empty groupIdArray element rather than leaving it out.
		 */
		public String getGroupInfosByGroupIds(Iterable<String> groupIds) {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetGroupInfosByGroupIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<groupIdArray>");
			for (String groupId : groupIds) {
				messageBody.append("<long>");
				messageBody.append(groupId);
				messageBody.append("</long>");
			}
			messageBody.append("</groupIdArray>");
			messageBody.append("</GetGroupInfosByGroupIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes no parameters, so the operation element is self-closing.
		 */
		public String getAllUsers() {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetAllUsers xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"/>");
			return wrapBuilder(messageBody);
		}

		/**
		 * User or group ids fill userGroupIds in iteration order, and the attribute ids to fetch
		 * are fixed.
		 */
		public String getProfileAttributes(Iterable<String> userGroupIds) {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetProfileAttributes xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<userGroupIds>");
			for (String userGroupId : userGroupIds) {
				messageBody.append("<long>");
				messageBody.append(userGroupId);
				messageBody.append("</long>");
			}
			messageBody.append("</userGroupIds>");
			messageBody.append("<attributeIds>");
			// Asks only for attribute ids 1 and 2. updateUserInfo writes the first name as
			// attribute 1 and the last name as 2, so these two ids read back exactly what that
			// method sets.
			messageBody.append("<long>1</long>");
			messageBody.append("<long>2</long>");
			messageBody.append("</attributeIds>");
			messageBody.append("</GetProfileAttributes>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Same shape as getUserByUserId but a different operation element.
		 */
		public String getUserInfoByUserId(String userId) {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetUserInfoByUserId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<userId>");
			messageBody.append(userId);
			messageBody.append("</userId>");
			messageBody.append("</GetUserInfoByUserId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes no parameters, so the element is self-closing.
		 */
		public String getAllGroups() {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetAllGroups xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"/>");

			return wrapBuilder(messageBody);
		}

		/**
		 * userId is appended raw.
		 */
		public String getRolesByUserId(String userId) {
			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetRolesByUserId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<userId>");
			messageBody.append(userId);
			messageBody.append("</userId>");
			messageBody.append("</GetRolesByUserId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends the account, its role ids and its vault ids in one message. Names travel as
		 * ProfileAttr attributes rather than as child elements as in updateUser.
		 */
		public String updateUserInfo(UserAccount user, Iterable<String> roleIds, Iterable<String> vaultIds) {
			String userId = user.userId;
			String userName = user.userName;
			String email = user.email;
			// String.valueOf gives the text form of the flag; for a boolean field that is "true"
			// or "false".
			String isActive = String.valueOf(user.active);
			String firstName = user.firstName;
			String lastName = user.lastName;

			String namespace = settings.adminUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateUserInfo xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");

			messageBody.append("<userId>");
			messageBody.append(userId);
			messageBody.append("</userId>");
			messageBody.append("<userName>");
			messageBody.append(escape(userName));
			messageBody.append("</userName>");
			messageBody.append("<email>");
			messageBody.append(escape(email));
			messageBody.append("</email>");
			messageBody.append("<isActive>");
			messageBody.append(isActive);
			messageBody.append("</isActive>");
			messageBody.append("<roleIdArray>");
			// Both arrays are always emitted, even when empty, and keep the iteration order of
			// their inputs.
			for (String roleId : roleIds) {
				messageBody.append("<long>");
				messageBody.append(roleId);
				messageBody.append("</long>");
			}

			messageBody.append("</roleIdArray>");
			messageBody.append("<vaultIdArray>");
			for (String vaultId : vaultIds) {
				messageBody.append("<long>");
				messageBody.append(vaultId);
				messageBody.append("</long>");
			}
			messageBody.append("</vaultIdArray>");
			messageBody.append("<attributes>");
			{
				// first name
				messageBody.append("<ProfileAttr AttrId=\"1\" Value=\"");
				// The first name goes into the Value attribute of ProfileAttr 1 and the last name
				// into ProfileAttr 2, the ids that getProfileAttributes reads back.
				messageBody.append(escape(firstName));
				messageBody.append("\">");
				messageBody.append("</ProfileAttr>");


				// last name
				messageBody.append("<ProfileAttr AttrId=\"2\" Value=\"");
				messageBody.append(escape(lastName));
				messageBody.append("\">");
				messageBody.append("</ProfileAttr>");
			}
			messageBody.append("</attributes>");

			messageBody.append("</UpdateUserInfo>");

			return wrapBuilder(messageBody);
		}


	}

	/**
	 * Single operation in the categoryUrl namespace.
	 */
	class CategoryRequests {
		public String getCategoriesByEntityClassId(ObjectType entityClassId, boolean getAssignableOnly) {
			String namespace = settings.categoryUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetCategoriesByEntityClassId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<entityClassId>");
			// The ObjectType is appended through its toString, so the XML holds whatever that
			// method returns. For an enum without an override, that is the constant's name.
			messageBody.append(entityClassId);
			messageBody.append("</entityClassId>");
			messageBody.append("<getAssignableOnly>");
			// Appended as "true" or "false".
			messageBody.append(getAssignableOnly);
			messageBody.append("</getAssignableOnly>");
			messageBody.append("</GetCategoriesByEntityClassId>");
			return wrapBuilder(messageBody);
		}
	}

	/**
	 * Every request here targets the changeOrderUrl namespace. commitChangeOrderActivity and
	 * addComment share buildComment for their comment fragment.
	 */
	class ChangeOrderRequests {
		/**
		 * Produces an addComments fragment holding one Msg inside a MsgGroup. The message replies
		 * to messageId through ParMsgId, has the fixed Subject "Android", an empty CreateUserName
		 * and an empty FileIdArray. Only the comment text is escaped; the forum id, date and
		 * creator id are written into their attributes as given.
		 */
		private String buildComment(ChangeOrderDetails changeOrder, String messageId, String commentText, String currentDate, String creatorId) {
			// The replace runs after escape, so escape never sees the ampersands of the inserted
			// references. Newlines become CR LF character references because an XML parser turns a
			// literal line break inside an attribute value into a space. For example, "ok\nthanks"
			// is sent as MsgTxt="ok&#xD;&#xA;thanks".
			commentText = escape(commentText).replace("\n", "&#xD;&#xA;");
			StringBuilder comment = new StringBuilder();
			comment.append("<addComments>");
			comment.append("<MsgGroup>");
			// Id is always the fixed value -1. The server-side meaning of this value is not shown
			// here.
			comment.append("<Msg Id=\"-1\"");
			comment.append(" ForumId=\"");
			comment.append(changeOrder.forumId);
			comment.append("\" ParMsgId=\"");
			comment.append(messageId);
			comment.append("\" Subject=\"Android\" MsgTxt=\"");
			comment.append(commentText);
			comment.append("\" CreateDate=\"");
			comment.append(currentDate);
			comment.append("\" CreateUserId=\"");
			comment.append(creatorId);
			comment.append("\" CreateUserName=\"\"/>");
			comment.append("<FileIdArray /></MsgGroup></addComments>");
			return comment.toString();
		}

		/**
		 * Adds at most one file, one item and one attachment, each given by master id. A null
		 * argument leaves its add list empty. The three delete lists are always sent empty, so
		 * this call can link objects but never unlink them. For example, file with masterId 10,
		 * item null and attachment null produce <long>10</long> in addFileMasterIds and empty add
		 * lists for items and attachments.
		 */
		public String updateChangeOrder(Request cinfo, FileInfo file, FileInfo attachment, ItemRevision item) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateChangeOrder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(cinfo.requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("<changeOrderNumber>");
			messageBody.append(cinfo.number);
			messageBody.append("</changeOrderNumber>");
			messageBody.append("<title>");
			// Title and description are escaped but not null-guarded, unlike addChangeOrder, so
			// their null handling is whatever escape does.
			messageBody.append(escape(cinfo.title));
			messageBody.append("</title>");
			messageBody.append("<description>");
			messageBody.append(escape(cinfo.description));
			messageBody.append("</description>");
			messageBody.append("<approveDeadline>");
			// The deadline string goes in as given, so its date format is the caller's
			// responsibility.
			messageBody.append(cinfo.deadline);
			messageBody.append("</approveDeadline>");
			messageBody.append("<addFileMasterIds>");
			if (file != null) {
				messageBody.append("<long>");
				messageBody.append(file.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</addFileMasterIds>");
			// Always empty; nothing in this builder ever fills a delete list.
			messageBody.append("<delFileMasterIds>");
			messageBody.append("</delFileMasterIds>");
			messageBody.append("<addItemMasterIds>");
			if (item != null) {
				messageBody.append("<long>");
				messageBody.append(item.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</addItemMasterIds>");
			messageBody.append("<delItemMasterIds>");
			messageBody.append("</delItemMasterIds>");
			messageBody.append("<addAttmtMasterIds>");
			if (attachment != null) {
				messageBody.append("<long>");
				messageBody.append(attachment.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</addAttmtMasterIds>");
			messageBody.append("<delAttmtMasterIds>");
			messageBody.append("</delAttmtMasterIds>");
			messageBody.append("</UpdateChangeOrder>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the change order id.
		 */
		public String undoEditChangeOrder(String changeOrderId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UndoEditChangeOrder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(changeOrderId);
			messageBody.append("</changeOrderId>");
			messageBody.append("</UndoEditChangeOrder>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Along with the activity, this forwards the state id and state-entered value from the
		 * Request, so they must match the change order's current state as last read.
		 */
		public String startChangeOrderActivity(Request cinfo, ObjectRef activityInfo) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<StartChangeOrderActivity xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(cinfo.requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("<activityId>");
			messageBody.append(activityInfo.objectId);
			messageBody.append("</activityId>");
			messageBody.append("<stateId>");
			messageBody.append(cinfo.stateId);
			messageBody.append("</stateId>");
			messageBody.append("<stateEntered>");
			messageBody.append(cinfo.stateEntered);
			messageBody.append("</stateEntered>");
			messageBody.append("</StartChangeOrderActivity>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Unlike start and commit, this sends no state id or state-entered value.
		 */
		public String cancelChangeOrderActivity(Request cinfo, ObjectRef activityInfo) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<CancelChangeOrderActivity xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(cinfo.requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("<activityId>");
			messageBody.append(activityInfo.objectId);
			messageBody.append("</activityId>");
			messageBody.append("</CancelChangeOrderActivity>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the id.
		 */
		public String getRoutingMembersByChangeOrderId(String changeOrderId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetRoutingMembersByChangeOrderId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(changeOrderId);
			messageBody.append("</changeOrderId>");
			messageBody.append("</GetRoutingMembersByChangeOrderId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes no parameters. The space before the slash still gives a valid empty element.
		 */
		public String getChangeOrderWorklistForCurrentUser() {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrderWorklistForCurrentUser xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\" />");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends an item master id.
		 */
		public String getChangeOrderItemsByItemMasterId(String itemMasterId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrderItemsByItemMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemMasterId>");
			messageBody.append(itemMasterId);
			messageBody.append("</itemMasterId>");
			messageBody.append("</GetChangeOrderItemsByItemMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends a file master id.
		 */
		public String getChangeOrderFilesByFileMasterId(String fileMasterId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrderFilesByFileMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(fileMasterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("</GetChangeOrderFilesByFileMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes the id from WorkflowInfo.workflowId.
		 */
		public String getRoutingsByWorkflowId(WorkflowInfo workflow) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetRoutingsByWorkflowId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<workflowId>");
			messageBody.append(workflow.workflowId);
			messageBody.append("</workflowId>");
			messageBody.append("</GetRoutingsByWorkflowId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes no parameters, so the element is self-closing.
		 */
		public String getDefaultWorkflow() {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetDefaultWorkflow xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"/>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the change order id.
		 */
		public String getChangeOrderGroupByChangeOrderId(String changeOrderId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrderGroupByChangeOrderId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(changeOrderId);
			messageBody.append("</changeOrderId>");
			messageBody.append("</GetChangeOrderGroupByChangeOrderId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes the value from SchemaInfo.schemaId and writes it into an element named schemeId.
		 */
		public String getChangeOrderNumberBySchemeId(SchemaInfo scheme) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrderNumberBySchemeId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<schemeId>");
			messageBody.append(scheme.schemaId);
			messageBody.append("</schemeId>");
			messageBody.append("</GetChangeOrderNumberBySchemeId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Writes one long element per id; an empty input sends an empty changeOrderIds element.
		 */
		public String getChangeOrdersByIds(Iterable<String> requestIds) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetChangeOrdersByIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderIds>");
			for (String requestId : requestIds) {
				messageBody.append("<long>");
				messageBody.append(requestId);
				messageBody.append("</long>");
			}
			messageBody.append("</changeOrderIds>");
			messageBody.append("</GetChangeOrdersByIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes a bare id string, while deleteChangeOrder takes the whole Request and reads
		 * requestId from it.
		 */
		public String editChangeOrder(String requestId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<EditChangeOrder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("</EditChangeOrder>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Reads requestId from the Request.
		 */
		public String deleteChangeOrder(Request request) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<DeleteChangeOrder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(request.requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("</DeleteChangeOrder>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Each condition and sort is appended through its toString, so those classes must render
		 * their own complete XML. This operation wraps conditions in searchConditions, while the
		 * file and folder searches use conditions.
		 */
		public String findChangeOrdersBySearchConditions(Iterable<SearchCondition> conditionsArray, Iterable<SearchSort> sortArray, String bookmark) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindChangeOrdersBySearchConditions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<searchConditions>");
			for (SearchCondition condition : conditionsArray) {
				messageBody.append(condition.toString());
			}
			messageBody.append("</searchConditions>");
			messageBody.append("<sortConditions>");
			for (SearchSort sort : sortArray) {
				messageBody.append(sort.toString());
			}
			messageBody.append("</sortConditions>");
			// A null or empty bookmark becomes the empty element <bookmark/>. Any other value is
			// appended unescaped as the element's text, so a paging token returned by the server
			// can be passed back as it came.
			if (bookmark == null || bookmark.isEmpty()) {
				messageBody.append("<bookmark/>");
			} else {
				messageBody.append("<bookmark>");
				messageBody.append(bookmark);
				messageBody.append("</bookmark>");
			}
			messageBody.append("</FindChangeOrdersBySearchConditions>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Carries the same id, activity and state fields as startChangeOrderActivity, and adds an
		 * optional comment built by buildComment.
		 */
		public String commitChangeOrderActivity
				(Request cinfo,
				 ObjectRef activityInfo,
				 ChangeOrderDetails changeOrder,
				 String messageId,
				 String comment, String currentDate,
				 String creatorId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<CommitChangeOrderActivity xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(cinfo.requestId);
			messageBody.append("</changeOrderId>");
			messageBody.append("<activityId>");
			messageBody.append(activityInfo.objectId);
			messageBody.append("</activityId>");
			messageBody.append("<stateId>");
			messageBody.append(cinfo.stateId);
			messageBody.append("</stateId>");
			messageBody.append("<stateEntered>");
			messageBody.append(cinfo.stateEntered);
			messageBody.append("</stateEntered>");
			// When Texts.isEmpty reports the comment empty, no addComments element is written at
			// all, and changeOrder, messageId, currentDate and creatorId are never read. With the
			// comment "ok", the fragment carries MsgTxt="ok".
			messageBody.append(Texts.isEmpty(comment) ? "" : buildComment(changeOrder, messageId, comment, currentDate, creatorId));
			messageBody.append("</CommitChangeOrderActivity>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Unlike commitChangeOrderActivity, this always builds the comment fragment and does not
		 * check for empty text.
		 */
		public String addComment
				(Request cinfo,
				 ChangeOrderDetails changeOrder,
				 String messageId,
				 String comment,
				 String currentDate,
				 String creatorId) {
			String namespace = settings.changeOrderUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<AddComment xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<changeOrderId>");
			messageBody.append(cinfo.requestId);
			messageBody.append("</changeOrderId>");

			messageBody.append(buildComment(changeOrder, messageId, comment, currentDate, creatorId));

			messageBody.append("</AddComment>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Creates a change order linked to a routing, taking its id from FileInfo2. Files, items
		 * and attachments are each sent by master id. The properties, association properties and
		 * comments elements are always empty.
		 */
		public String addChangeOrder(FileInfo2 routing, String number, String title, String description, String deadline, Iterable<FileInfo> fileArray, Iterable<ItemRevision> itemArray, Iterable<FileInfo> attachmentArray) {
			String namespace = settings.changeOrderUrl();

			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<AddChangeOrder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<routingId>");
			messageBody.append(routing.id);
			messageBody.append("</routingId>");
			messageBody.append("<changeOrderNumber>");
			// The number is escaped without a null guard. Title and description, by contrast, turn
			// null into an empty string before escaping, so a null title produces <title></title>.
			messageBody.append(escape(number));
			messageBody.append("</changeOrderNumber>");
			messageBody.append("<title>");
			messageBody.append(escape(title != null ? title : ""));
			messageBody.append("</title>");
			messageBody.append("<description>");
			messageBody.append(escape(description != null ? description : ""));
			messageBody.append("</description>");
			messageBody.append("<approveDeadline>");
			messageBody.append(deadline);
			messageBody.append("</approveDeadline>");
			// Always empty; this builder cannot set custom properties.
			messageBody.append("<properties/>");
			messageBody.append("<fileMasterIds>");
			for (FileInfo file : fileArray) {
				messageBody.append("<long>");
				messageBody.append(file.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileMasterIds>");
			messageBody.append("<itemMasterIds>");
			for (ItemRevision item : itemArray) {
				messageBody.append("<long>");
				messageBody.append(item.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</itemMasterIds>");
			messageBody.append("<attachmentIds>");
			for (FileInfo attachment : attachmentArray) {
				messageBody.append("<long>");
				messageBody.append(attachment.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</attachmentIds>");
			messageBody.append("<assocProperties/>");
			messageBody.append("<comments/>");
			messageBody.append("</AddChangeOrder>");
			return wrapBuilder(messageBody);
		}
	}

	/**
	 * Every request here targets the documentUrl namespace, and the group covers folder operations
	 * as well as file operations.
	 */
	class FileRequests {
		/**
		 * Wraps a single file master id in the fileMasterIds array.
		 */
		public String getDesignVisualizationAttachments(FileInfo fileInfo) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetDesignVisualizationAttachmentsByFileMasterIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			messageBody.append("<long>");
			messageBody.append(fileInfo.masterId);
			messageBody.append("</long>");
			messageBody.append("</fileMasterIds>");
			messageBody.append("</GetDesignVisualizationAttachmentsByFileMasterIds>");

			return wrapBuilder(messageBody);
		}

		/**
		 * The doubled space before xmlns is insignificant XML whitespace. The operation takes no
		 * parameters.
		 */
		public String getBlockExplorerDesignFileCheckin() {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetBlockExplorerDesignFileCheckin  xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\" />");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends a single file and folder pair. The plural variant below sends parallel arrays
		 * instead.
		 */
		public String getFileDeleteRestrictionsByMasterId(String fileMasterId, String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFileDeleteRestrictionsByMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");

			messageBody.append("<fileMasterId>");
			messageBody.append(fileMasterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</GetFileDeleteRestrictionsByMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends a file master id.
		 */
		public String getLatestFileByMasterId(String masterId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetLatestFileByMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(masterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("</GetLatestFileByMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes file ids, meaning ids of specific versions, not master ids. Each one becomes a
		 * long element in order.
		 */
		public String getDownloadTicketsByFileIds(Iterable<String> fileIds) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetDownloadTicketsByFileIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileIds>");
			for (String fileId : fileIds) {
				messageBody.append("<long>");
				messageBody.append(fileId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileIds>");
			messageBody.append("</GetDownloadTicketsByFileIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Same array shape as getDownloadTicketsByFileIds, but a different operation.
		 */
		public String getFilesByIds(Iterable<String> fileIds) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFilesByIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileIds>");
			for (String fileId : fileIds) {
				messageBody.append("<long>");
				messageBody.append(fileId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileIds>");
			messageBody.append("</GetFilesByIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Takes master ids, unlike getFilesByIds.
		 */
		public String getFilesByMasterIds(Iterable<String> fileMasterIds) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFilesByMasterIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			for (String fileMasterId : fileMasterIds) {
				messageBody.append("<long>");
				messageBody.append(fileMasterId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileMasterIds>");
			messageBody.append("</GetFilesByMasterIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Parent and child association scopes are appended through IncludeScope's toString. The
		 * five flags are appended as "true" or "false" in a fixed element order.
		 */
		public String getLatestFileAssociationsByMasterIds(Iterable<String> fileMasterIds, IncludeScope parentAssociationType, boolean parentRecurse, IncludeScope childAssociationType, boolean childRecurse, boolean includeRelatedDocuments, boolean includeHidden, boolean releasedBiased) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetLatestFileAssociationsByMasterIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			for (String fileMasterId : fileMasterIds) {
				messageBody.append("<long>");
				messageBody.append(fileMasterId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileMasterIds>");
			messageBody.append("<parentAssociationType>");
			messageBody.append(parentAssociationType);
			messageBody.append("</parentAssociationType>");
			messageBody.append("<parentRecurse>");
			messageBody.append(parentRecurse);
			messageBody.append("</parentRecurse>");
			messageBody.append("<childAssociationType>");
			messageBody.append(childAssociationType);
			messageBody.append("</childAssociationType>");
			messageBody.append("<childRecurse>");
			messageBody.append(childRecurse);
			messageBody.append("</childRecurse>");
			messageBody.append("<includeRelatedDocuments>");
			messageBody.append(includeRelatedDocuments);
			messageBody.append("</includeRelatedDocuments>");
			messageBody.append("<includeHidden>");
			messageBody.append(includeHidden);
			messageBody.append("</includeHidden>");
			messageBody.append("<releasedBiased>");
			messageBody.append(releasedBiased);
			messageBody.append("</releasedBiased>");
			messageBody.append("</GetLatestFileAssociationsByMasterIds>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Sends a single folder id.
		 */
		public String getFolderDeleteRestrictionsById(String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFolderDeleteRestrictionsById xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</GetFolderDeleteRestrictionsById>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the folder id.
		 */
		public String deleteFolderHierarchy(String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<DeleteFolderHierarchy xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</DeleteFolderHierarchy>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Limits the search to the ids of the given Folder2 objects, optionally recursing into
		 * subfolders. Conditions and sorts render themselves through toString, and the bookmark
		 * follows the same empty-element rule as the other searches.
		 */
		public String findFilesBySearchConditions(Iterable<SearchCondition> conditionsArray, Iterable<SearchSort> sortArray, Iterable<Folder2> folderInfos, boolean recurseFolders, boolean latestOnly, String bookmark) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindFilesBySearchConditions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<conditions>");
			for (SearchCondition condition : conditionsArray) {
				messageBody.append(condition.toString());
			}
			messageBody.append("</conditions>");
			messageBody.append("<sortConditions>");
			for (SearchSort sort : sortArray) {
				messageBody.append(sort.toString());
			}
			messageBody.append("</sortConditions>");
			messageBody.append("<folderIds>");
			for (Folder2 folderInfo : folderInfos) {
				messageBody.append("<long>");
				messageBody.append(folderInfo.id);
				messageBody.append("</long>");
			}
			messageBody.append("</folderIds>");
			messageBody.append("<recurseFolders>");
			messageBody.append(recurseFolders);
			messageBody.append("</recurseFolders>");
			messageBody.append("<latestOnly>");
			messageBody.append(latestOnly);
			messageBody.append("</latestOnly>");
			if (bookmark == null || bookmark.isEmpty()) {
				messageBody.append("<bookmark/>");
			} else {
				messageBody.append("<bookmark>");
				messageBody.append(bookmark);
				messageBody.append("</bookmark>");
			}
			messageBody.append("</FindFilesBySearchConditions>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Fetches a single file by its version id.
		 */
		public String getFileById(String fileId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFileById xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileId>");
			messageBody.append(fileId);
			messageBody.append("</fileId>");
			messageBody.append("</GetFileById>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Fetches a single folder by id.
		 */
		public String getFolderById(String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFolderById xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</GetFolderById>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Needs the source folder as well as the destination, because the move is given as a
		 * master id plus two folder ids.
		 */
		public String moveFile(String fileMasterId, String sourceFolderId, String destFolderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<MoveFile xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(fileMasterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("<srcFolderId>");
			messageBody.append(sourceFolderId);
			messageBody.append("</srcFolderId>");
			messageBody.append("<dstFolderId>");
			messageBody.append(destFolderId);
			messageBody.append("</dstFolderId>");
			messageBody.append("</MoveFile>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends the folder id and its new parent's id.
		 */
		public String moveFolder(String folderId, String newParentFolderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<MoveFolder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("<newParentFolderId>");
			messageBody.append(newParentFolderId);
			messageBody.append("</newParentFolderId>");
			messageBody.append("</MoveFolder>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Writes one long element per folder id.
		 */
		public String findFoldersByIds(Iterable<String> folderIds) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindFoldersByIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderIds>");
			for (String folderId : folderIds) {
				messageBody.append("<long>");
				messageBody.append(folderId);
				messageBody.append("</long>");
			}
			messageBody.append("</folderIds>");
			messageBody.append("</FindFoldersByIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Same shape as findFilesBySearchConditions but without latestOnly. The recurse flag goes
		 * into recurseFolders.
		 */
		public String findFoldersBySearchConditions(Iterable<SearchCondition> conditionsArray, Iterable<SearchSort> sortConditions, Iterable<Folder2> folderInfos, boolean recurse, String bookmark) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindFoldersBySearchConditions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<conditions>");
			for (SearchCondition condition : conditionsArray) {
				messageBody.append(condition.toString());
			}
			messageBody.append("</conditions>");
			messageBody.append("<sortConditions>");
			for (SearchSort sort : sortConditions) {
				messageBody.append(sort.toString());
			}
			messageBody.append("</sortConditions>");
			messageBody.append("<folderIds>");
			for (Folder2 folderInfo : folderInfos) {
				messageBody.append("<long>");
				messageBody.append(folderInfo.id);
				messageBody.append("</long>");
			}
			messageBody.append("</folderIds>");
			messageBody.append("<recurseFolders>");
			messageBody.append(recurse);
			messageBody.append("</recurseFolders>");
			if (bookmark == null || bookmark.isEmpty()) {
				messageBody.append("<bookmark/>");
			} else {
				messageBody.append("<bookmark>");
				messageBody.append(bookmark);
				messageBody.append("</bookmark>");
			}
			messageBody.append("</FindFoldersBySearchConditions>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The array element is spelled masterids in lower case. XML names are case-sensitive, so
		 * changing the spelling changes which element the server receives.
		 */
		public String findLatestFilesByMasterIds(Iterable<String> masterIds) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindLatestFilesByMasterIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<masterids>");
			for (String masterId : masterIds) {
				messageBody.append("<long>");
				messageBody.append(masterId);
				messageBody.append("</long>");
			}

			messageBody.append("</masterids>");
			messageBody.append("</FindLatestFilesByMasterIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Entity class ids for parents and targets are sent as string elements through
		 * ObjectType's toString, while the parent ids are sent as longs. recurse is written into
		 * recurseFolders.
		 */
		public String findLinksBySearchConditions(
				Iterable<SearchCondition> conditionArray,
				Iterable<SearchSort> searchSortArray,
				Iterable<ObjectType> parentEntityClassIds,
				Iterable<String> parentIds,
				boolean recurse,
				Iterable<ObjectType> targetEntityClassIds,
				String bookmark
		) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindLinksBySearchConditions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<conditions>");
			for (SearchCondition condition : conditionArray) {
				messageBody.append(condition.toString());
			}
			messageBody.append("</conditions>");
			messageBody.append("<sortConditions>");
			for (SearchSort sort : searchSortArray) {
				messageBody.append(sort.toString());
			}
			messageBody.append("</sortConditions>");
			messageBody.append("<parentEntityClassIds>");
			for (ObjectType parentId : parentEntityClassIds) {
				messageBody.append("<string>");
				messageBody.append(parentId.toString());
				messageBody.append("</string>");
			}
			messageBody.append("</parentEntityClassIds>");
			messageBody.append("<parentIds>");
			for (String parentId : parentIds) {
				messageBody.append("<long>");
				messageBody.append(parentId);
				messageBody.append("</long>");
			}
			messageBody.append("</parentIds>");
			messageBody.append("<recurseFolders>");
			messageBody.append(recurse);
			messageBody.append("</recurseFolders>");
			messageBody.append("<targetEntityClassIds>");
			for (ObjectType childId : targetEntityClassIds) {
				messageBody.append("<string>");
				messageBody.append(childId.toString());
				messageBody.append("</string>");
			}
			messageBody.append("</targetEntityClassIds>");
			if (bookmark == null || bookmark.isEmpty()) {
				messageBody.append("<bookmark/>");
			} else {
				messageBody.append("<bookmark>");
				messageBody.append(bookmark);
				messageBody.append("</bookmark>");
			}

			messageBody.append("</FindLinksBySearchConditions>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Removes one file master id from one folder.
		 */
		public String deleteFileFromFolder(String fileMasterId, String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<DeleteFileFromFolder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(fileMasterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</DeleteFileFromFolder>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Removes many master ids from a single folder.
		 */
		public String deleteFilesFromFolder(Iterable<String> fileMasterIds, String folderId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<DeleteFilesFromFolder xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			for (String fileMasterId : fileMasterIds) {
				messageBody.append("<long>");
				messageBody.append(fileMasterId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileMasterIds>");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("</DeleteFilesFromFolder>");

			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the master id.
		 */
		public String undoCheckoutFile(String fileMasterId) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UndoCheckoutFile xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(fileMasterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("</UndoCheckoutFile>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Iterates files twice, first for master ids and then for folder ids, so the two arrays
		 * pair up by position. The Iterable must yield the same order on both passes. For files A
		 * (master 10, folder 3) and B (master 11, folder 4), the message carries fileMasterIds 10,
		 * 11 and folderIds 3, 4.
		 */
		public String getFileDeleteRestrictionsByMasterIds(Iterable<FileInfo> files) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFileDeleteRestrictionsByMasterIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterIds>");
			for (FileInfo file : files) {
				messageBody.append("<long>");
				messageBody.append(file.masterId);
				messageBody.append("</long>");
			}
			messageBody.append("</fileMasterIds>");
			messageBody.append("<folderIds>");
			for (FileInfo file : files) {
				messageBody.append("<long>");
				messageBody.append(file.folderId);
				messageBody.append("</long>");
			}
			messageBody.append("</folderIds>");
			messageBody.append("</GetFileDeleteRestrictionsByMasterIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Reads each folder's id from Folder2.
		 */
		public String getFolderDeleteRestrictionsByIds(Iterable<Folder2> folders) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetFolderDeleteRestrictionsByIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderIds>");
			for (Folder2 folder : folders) {
				messageBody.append("<long>");
				messageBody.append(folder.id);
				messageBody.append("</long>");
			}
			messageBody.append("</folderIds>");
			messageBody.append("</GetFolderDeleteRestrictionsByIds>");

			return wrapBuilder(messageBody);
		}

		/**
		 * The option, machine and local path are fixed literals. Only the description is escaped;
		 * the file id is appended raw.
		 */
		public String checkoutFile(String fileId, String description) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<CheckoutFile xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileId>");
			messageBody.append(fileId);
			messageBody.append("</fileId>");
			// These three values are the same for every checkout built here.
			messageBody.append("<option>Master</option>");
			messageBody.append("<machine>Mobile App</machine>");
			messageBody.append("<localPath>/local</localPath>");
			messageBody.append("<comment>");
			messageBody.append(escape(description));
			messageBody.append("</comment>");
			messageBody.append("</CheckoutFile>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Always checks the file in without keeping it checked out. The file class and hidden flag
		 * are copied from fileInfo, and only the description is escaped.
		 */
		public String checkinUploadedFile(FileInfo fileInfo, String date, String description, String data) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<CheckinUploadedFile xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<fileMasterId>");
			messageBody.append(fileInfo.masterId);
			messageBody.append("</fileMasterId>");
			messageBody.append("<keepCheckedOut>false</keepCheckedOut>");
			messageBody.append("<comment>");
			messageBody.append(escape(description));
			messageBody.append("</comment>");
			messageBody.append("<lastWrite>");
			messageBody.append(date);
			messageBody.append("</lastWrite>");
			messageBody.append("<fileClassification>");
			messageBody.append(fileInfo.fileClass);
			messageBody.append("</fileClassification>");
			messageBody.append("<hidden>");
			messageBody.append(fileInfo.hidden);
			messageBody.append("</hidden>");
			// data is placed inside uploadTicket/Bytes as given, neither escaped nor encoded here,
			// so it must already be text that is valid in element content.
			messageBody.append("<uploadTicket>");
			messageBody.append("<Bytes>");
			messageBody.append(data);
			messageBody.append("</Bytes>");
			messageBody.append("</uploadTicket>");
			messageBody.append("</CheckinUploadedFile>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Adds a new file to a folder with no associations. The file class is fixed to None and
		 * hidden to false. The name and comment are escaped, and lastWrite and data go in as
		 * given.
		 */
		public String addUploadedFile
				(String folderId,
				 String fileName,
				 String lastWrite,
				 String comment,
				 String data) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();

			messageBody.append("<AddUploadedFile xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("<fileName>");
			messageBody.append(escape(fileName));
			messageBody.append("</fileName>");
			messageBody.append("<comment>");
			messageBody.append(escape(comment));
			messageBody.append("</comment>");
			messageBody.append("<lastWrite>");
			messageBody.append(lastWrite);
			messageBody.append("</lastWrite>");
			messageBody.append("<associations/>");
			messageBody.append("<fileClass>None</fileClass>");
			messageBody.append("<hidden>false</hidden>");
			messageBody.append("<uploadTicket>");
			messageBody.append("<Bytes>");
			messageBody.append(data);
			messageBody.append("</Bytes>");
			messageBody.append("</uploadTicket>");
			messageBody.append("</AddUploadedFile>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Only the new name is escaped.
		 */
		public String updateFolderName(String folderId, String folderName) {
			String namespace = settings.documentUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateFolderName xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<folderId>");
			messageBody.append(folderId);
			messageBody.append("</folderId>");
			messageBody.append("<folderName>");
			messageBody.append(escape(folderName));
			messageBody.append("</folderName>");
			messageBody.append("</UpdateFolderName>");

			return wrapBuilder(messageBody);
		}
	}

	/**
	 * Single operation in the forumUrl namespace.
	 */
	class MessageRequests {
		/**
		 * Sends the forum id that buildComment also writes as ForumId.
		 */
		public String getMessageGroupsByForumId(String forumId) {
			String namespace = settings.forumUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetMessageGroupsByForumId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<forumId>");
			messageBody.append(forumId);
			messageBody.append("</forumId>");
			messageBody.append("</GetMessageGroupsByForumId>");
			return wrapBuilder(messageBody);
		}
	}

	class PendingRequests {

	}

	/**
	 * Builds the envelope itself with no Header element, so no security header is sent. It binds
	 * the prefix ns0 to authUrl and escapes all four values, including the password.
	 */
	class SignInRequests {
		public String signIn(String hostname, String userId, String password, String databaseName) {
			StringBuilder wrapper = new StringBuilder()
					.append("<?xml version='1.0' encoding='utf-8'?>")
					.append("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<soap-env:Body>");
			// authUrl is formatted into the attribute unescaped.
			wrapper.append(String.format("<ns0:SignIn xmlns:ns0=\"%s\">", settings.authUrl()));
			wrapper.append(String.format("<ns0:dataServer>%s</ns0:dataServer>", escape(hostname)));
			wrapper.append(String.format("<ns0:userName>%s</ns0:userName>", escape(userId)));
			wrapper.append(String.format("<ns0:userPassword>%s</ns0:userPassword>", escape(password)));
			wrapper.append(String.format("<ns0:knowledgeVault>%s</ns0:knowledgeVault>", escape(databaseName)));
			wrapper.append("</ns0:SignIn></soap-env:Body></soap-env:Envelope>");
			return wrapper.toString();
		}

		/**
		 * Identical to signIn except for the operation element name.
		 */
		public String signInReadOnly(String hostname, String userId, String password, String databaseName) {
			StringBuilder wrapper = new StringBuilder()
					.append("<?xml version='1.0' encoding='utf-8'?>")
					.append("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<soap-env:Body>");
			wrapper.append(String.format("<ns0:SignInReadOnly xmlns:ns0=\"%s\">", settings.authUrl()));
			wrapper.append(String.format("<ns0:dataServer>%s</ns0:dataServer>", escape(hostname)));
			wrapper.append(String.format("<ns0:userName>%s</ns0:userName>", escape(userId)));
			wrapper.append(String.format("<ns0:userPassword>%s</ns0:userPassword>", escape(password)));
			wrapper.append(String.format("<ns0:knowledgeVault>%s</ns0:knowledgeVault>", escape(databaseName)));
			wrapper.append("</ns0:SignInReadOnly></soap-env:Body></soap-env:Envelope>");
			return wrapper.toString();
		}
	}

	/**
	 * Uses the prefix soapenv, has no XML declaration and sends an empty Header. Only the provider
	 * name is escaped; the token and the old session id are appended as given.
	 */
	class SignInTokenRequests {
		public String signIn(String token, String vaultProviderName, String oldSessionId) {
			StringBuilder wrapper = new StringBuilder()
					.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
					.append(String.format("xmlns:ns=\"%s\">", settings.idTokenAuthUrl()))
					.append("<soapenv:Header/>")
					.append("<soapenv:Body>")
					.append("<ns:SignIn>")
					.append("<ns:autodeskIdToken>")
					.append(token)
					.append("</ns:autodeskIdToken>")
					.append("<ns:knowledgeVault>")
					.append(escape(vaultProviderName))
					.append("</ns:knowledgeVault><ns:oldSessionId>")
					.append(oldSessionId)
					.append("</ns:oldSessionId></ns:SignIn></soapenv:Body></soapenv:Envelope>");
			return wrapper.toString();
		}

		/**
		 * Identical to the token signIn except for the operation element name.
		 */
		public String signInReadOnly(String token, String vaultProviderName, String oldSessionId) {
			StringBuilder wrapper = new StringBuilder()
					.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
					.append(String.format("xmlns:ns=\"%s\">", settings.idTokenAuthUrl()))
					.append("<soapenv:Header/>")
					.append("<soapenv:Body>")
					.append("<ns:SignInReadOnly>")
					.append("<ns:autodeskIdToken>")
					.append(token)
					.append("</ns:autodeskIdToken>")
					.append("<ns:knowledgeVault>")
					.append(escape(vaultProviderName))
					.append("</ns:knowledgeVault><ns:oldSessionId>")
					.append(oldSessionId)
					.append("</ns:oldSessionId></ns:SignInReadOnly></soapenv:Body></soapenv:Envelope>");
			return wrapper.toString();
		}
	}

	/**
	 * Targets the filestore namespaces. The file-part methods build envelopes whose headers
	 * describe the transfer instead of carrying the security header.
	 */
	class FileTransferRequests {

		/**
		 * wrapWithNamespace binds ns to filestoreVaultUrl, so the ns: prefix resolves. The message
		 * has no security header.
		 */
		public String getAllKnowledgeVaults() {
			return wrapWithNamespace(settings.filestoreVaultUrl(), "<ns:GetAllKnowledgeVaults/>");
		}

		/**
		 * Calls wrapWithHeader directly with a formatted string rather than going through
		 * wrapBuilder, but produces the same envelope.
		 */
		public String getMaximumPartSize() {
			return wrapWithHeader(String.format("<GetMaximumPartSize xmlns=\"%s\"/>", settings.filestoreUrl()));
		}

		/**
		 * The header asks for no compression, and the body gives an inclusive byte range as
		 * strings, such as firstByte "0" and lastByte "1023". allowSync is always true.
		 */
		public String downloadFilePart(String downloadTicket, String firstByte, String lastByte) {
			StringBuilder wrapper = new StringBuilder()
					.append("<?xml version='1.0' encoding='utf-8'?>")
					.append("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<soap-env:Header><CompressionHeader xmlns=\"")
					.append(settings.filestoreUrl())
					.append("\">")
					.append("<Supported>None</Supported>")
					.append("</CompressionHeader></soap-env:Header>")
					.append("<soap-env:Body><DownloadFilePart xmlns=\"")
					.append(settings.filestoreUrl())
					.append("\"><downloadTicket>")
					.append(downloadTicket)
					.append("</downloadTicket>")
					.append("<firstByte>")
					.append(firstByte)
					.append("</firstByte>")
					.append("<lastByte>")
					.append(lastByte)
					.append("</lastByte>")
					.append("<allowSync>true</allowSync>")
					.append("</DownloadFilePart></soap-env:Body></soap-env:Envelope>");

			return wrapper.toString();
		}

		/**
		 * Encodes the part as base64 and describes it in a FileTransferHeader in place of the
		 * security header. IsComplete carries lastBlock, so the final part of a sequence must pass
		 * true.
		 */
		public String uploadFilePart(byte[] previewContent, String fileType, boolean lastBlock, String fileClassification, String vaultName) {
			// Android's Base64.DEFAULT wraps the output with line breaks. The text uses only ASCII
			// characters that are valid in element content, so it needs no escaping.
			String base64Content = new String(Base64.encode(previewContent, Base64.DEFAULT));
			StringBuilder wrapper = new StringBuilder()
					.append("<?xml version='1.0' encoding='utf-8'?>")
					.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<s:Header>")
					.append("<FileTransferHeader xmlns=\"")
					.append(settings.filestoreUrl())
					.append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
					.append("<IsComplete>")
					.append(lastBlock)
					.append("</IsComplete>")
					.append("<Compression>None</Compression>")
					.append("<UncompressedSize>")
					.append(previewContent.length)
					.append("</UncompressedSize>")
					.append("<Vault>")
					.append(escape(vaultName))
					.append("</Vault>")
					.append("<Extension>")
					.append(escape(fileType))
					.append("</Extension>")
					.append("<Identity>")
					.append(fileClassification)
					.append("</Identity>")
					.append("</FileTransferHeader>")
					.append("</s:Header>")
					.append("<s:Body xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
					.append("<UploadFilePart xmlns=\"")
					.append(settings.filestoreUrl())
					.append("\">")
					.append("<filecontents>")
					.append(base64Content)
					.append("</filecontents>")
					.append("</UploadFilePart>")
					.append("</s:Body></s:Envelope>");

			return wrapper.toString();
		}
	}

	/**
	 * Every request here targets the itemUrl namespace.
	 */
	class ItemRequests {
		/**
		 * Sends an item master id to GetLatestItemByItemMasterId.
		 */
		public String getLatestItem(String itemMasterId) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetLatestItemByItemMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemMasterId>");
			messageBody.append(itemMasterId);
			messageBody.append("</itemMasterId>");
			messageBody.append("</GetLatestItemByItemMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Moves one item to one state. Only the comment is escaped.
		 */
		public String updateItemLifeCycleStates(String itemMasterId, String stateId, String comment) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<UpdateItemLifeCycleStates xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemMasterIds><long>");
			messageBody.append(itemMasterId);
			messageBody.append("</long></itemMasterIds>");
			messageBody.append("<toStateIds><long>");
			messageBody.append(stateId);
			messageBody.append("</long></toStateIds>");
			messageBody.append("<comment>");
			messageBody.append(escape(comment));
			messageBody.append("</comment>");
			messageBody.append("</UpdateItemLifeCycleStates>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The file id is appended raw.
		 */
		public String getItemsByFileId(String fileId) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetItemsByFileId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"><fileId>");
			messageBody.append(fileId);
			messageBody.append("</fileId></GetItemsByFileId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The argument is written into itemIterationId. The date, the Latest type and the
		 * space-separated options list are fixed, so every call asks for the same view of the bill
		 * of materials.
		 */
		public String getItemBom(String masterId) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetItemBOMByItemIdAndDate xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemIterationId>");
			messageBody.append(masterId);
			messageBody.append("</itemIterationId>");
			messageBody.append("<dateOfInterest>0001-01-01T00:00:00</dateOfInterest>");
			messageBody.append("<type>Latest</type>");
			messageBody.append("<options>Defaults ReturnOccurrences OmitParents ReturnExcluded ReturnUnassignedComponents</options>");
			messageBody.append("</GetItemBOMByItemIdAndDate>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Wraps a single item id in the itemIds array.
		 */
		public String getAttachmentsByItemIds(String itemId) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetAttachmentsByItemIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemIds>");
			messageBody.append("<long>");
			messageBody.append(itemId);
			messageBody.append("</long>");
			messageBody.append("</itemIds>");
			messageBody.append("</GetAttachmentsByItemIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Writes one long element per id in order.
		 */
		public String getItemsByIds(Iterable<String> itemIds) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetItemsByIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"><itemIds>");
			for (String itemId : itemIds) {
				messageBody.append("<long>");
				messageBody.append(itemId);
				messageBody.append("</long>");
			}
			messageBody.append("</itemIds></GetItemsByIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Deletes by the revision's master id, one item per call.
		 */
		public String deleteItems(ItemRevision itemRevision) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<DeleteItems xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\"><itemMasterIds>");
			messageBody.append("<long>");
			messageBody.append(itemRevision.masterId);
			messageBody.append("</long>");
			messageBody.append("</itemMasterIds></DeleteItems>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The element is spelled historyTyp. XML element names must match exactly, so the spelling
		 * is part of the request.
		 */
		public String getItemHistory(String itemId, String historyType) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetItemHistoryByItemMasterId xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemMasterId>");
			messageBody.append(itemId);
			messageBody.append("</itemMasterId>");
			messageBody.append("<historyTyp>");
			messageBody.append(historyType);
			messageBody.append("</historyTyp>");
			messageBody.append("</GetItemHistoryByItemMasterId>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Requests a fixed set of link types, given as a space-separated list.
		 */
		public String getItemFileAssociations(String itemId) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetItemFileAssociationsByItemIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<itemIds>");
			messageBody.append("<long>");
			messageBody.append(itemId);
			messageBody.append("</long>");
			messageBody.append("</itemIds>");
			messageBody.append("<linkTypeOptions>Primary Secondary Tertiary StandardComponent PrimarySub SecondarySub</linkTypeOptions>");
			messageBody.append("</GetItemFileAssociationsByItemIds>");
			return wrapBuilder(messageBody);
		}

		/**
		 * The latest-only flag goes into bRequestLatestOnly. The bookmark follows the same
		 * empty-element rule as the other searches.
		 */
		public String findItemRevisions(Iterable<SearchCondition> condition, Iterable<SearchSort> sort, boolean requestLatestOnly, String bookmark) {
			String namespace = settings.itemUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<FindItemRevisionsBySearchConditions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<searchConditions>");
			for (SearchCondition searchCondition : condition) {
				messageBody.append(searchCondition.toString());
			}
			messageBody.append("</searchConditions>");
			messageBody.append("<sortConditions>");
			for (SearchSort sortCondition : sort) {
				messageBody.append(sortCondition.toString());
			}
			messageBody.append("</sortConditions>");
			messageBody.append("<bRequestLatestOnly>");
			messageBody.append(requestLatestOnly);
			messageBody.append("</bRequestLatestOnly>");
			if (bookmark == null || bookmark.isEmpty()) {
				messageBody.append("<bookmark/>");
			} else {
				messageBody.append("<bookmark>");
				messageBody.append(bookmark);
				messageBody.append("</bookmark>");
			}
			messageBody.append("</FindItemRevisionsBySearchConditions>");
			return wrapBuilder(messageBody);
		}
	}

	/**
	 * Fills the AddJob fields from a Folder: folderName becomes type, folderId becomes desc,
	 * folderPath becomes priority, and each KeyValue child becomes a JobParam.
	 */
	class JobRequests {
		public String addJob(Folder job) {
			String namespace = settings.jobUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<AddJob xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<type>");
			// String.valueOf turns a null name into the text "null" before escaping, so a null
			// folderName is sent as type "null".
			messageBody.append(escape(String.valueOf(job.folderName)));
			messageBody.append("</type>");
			messageBody.append("<desc>");
			messageBody.append(job.folderId);
			messageBody.append("</desc>");
			messageBody.append("<priority>");
			messageBody.append(job.folderPath);
			messageBody.append("</priority>");
			messageBody.append("<paramArray>");
			for (KeyValue keyValue : job.children) {
				// Each key and value goes through String.valueOf and escape into an attribute. A
				// null key becomes Name="null", and with no children the paramArray is sent empty.
				messageBody.append("<JobParam Name=\"" + escape(String.valueOf(keyValue.key)) + "\"");
				messageBody.append(" Val=\"");
				messageBody.append(escape(String.valueOf(keyValue.value)) + "\" />");
			}
			messageBody.append("</paramArray>");
			messageBody.append("</AddJob>");
			return wrapBuilder(messageBody);
		}
	}

	/**
	 * Both operations target the knowledgeVaultUrl namespace and escape every text argument.
	 */
	class SystemOptionRequests {

		/**
		 * Sends the name and value as escaped element text.
		 */
		public String setSystemOption(String name, String value) {
			String namespace = settings.knowledgeVaultUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<SetSystemOption xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<optionName>");
			messageBody.append(escape(name));
			messageBody.append("</optionName>");
			messageBody.append("<optionValue>");
			messageBody.append(escape(value));
			messageBody.append("</optionValue>");
			messageBody.append("</SetSystemOption>");
			return wrapBuilder(messageBody);
		}

		/**
		 * Sends only the option name.
		 */
		public String getSystemOption(String optionName) {
			String namespace = settings.knowledgeVaultUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetSystemOption xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<optionName>");
			messageBody.append(escape(optionName));
			messageBody.append("</optionName>");
			messageBody.append("</GetSystemOption>");
			return wrapBuilder(messageBody);
		}
	}

	class LifeCycleRequests {
		/**
		 * Takes no parameters, so the operation element is self-closing.
		 */
		public String getAllLifeCycleDefinitions() {
			String namespace = settings.lifeCycleUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetAllLifeCycleDefinitions xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\" />");
			return wrapBuilder(messageBody);
		}
		/**
		 * Also takes no parameters; the element it sends is named
		 * GetAllowedLifeCycleStateTransitionIds.
		 */
		public String getAllowedTransitionIds() {
			String namespace = settings.lifeCycleUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetAllowedLifeCycleStateTransitionIds xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\" />");
			return wrapBuilder(messageBody);
		}
	}

	class NumberingRequests {
		/**
		 * The scheme status is fixed to Activated. The type is appended through its toString.
		 */
		public String getNumberingSchemes(ObjectType type) {
			String namespace = settings.numberingUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetNumberingSchemes xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");
			messageBody.append("<entityClassId>");
			messageBody.append(type);
			messageBody.append("</entityClassId>");
			messageBody.append("<nst>Activated</nst>");
			messageBody.append("</GetNumberingSchemes>");
			return wrapBuilder(messageBody);
		}
	}

	class PropertyRequests {
		/**
		 * Sends one entity class together with the entity ids and property definition ids. Entity
		 * ids come from each entry's getId and property ids from ItemType.id, each array kept in
		 * iteration order.
		 */
		public String getProperties(ObjectType objectType, Iterable<BrowserEntry> entries, Iterable<ItemType> properties) {
			String namespace = settings.propertyUrl();
			StringBuilder messageBody = new StringBuilder();
			messageBody.append("<GetProperties xmlns=\"");
			messageBody.append(namespace);
			messageBody.append("\">");

			messageBody.append("<entityClassId>");
			messageBody.append(objectType);
			messageBody.append("</entityClassId>");
			messageBody.append("<entityIds>");
			for (BrowserEntry entry : entries) {
				messageBody.append("<long>");
				messageBody.append(entry.getId());
				messageBody.append("</long>");
			}
			messageBody.append("</entityIds>");
			messageBody.append("<propertyDefIds>");
			for (ItemType property : properties) {
				messageBody.append("<long>");
				messageBody.append(property.id);
				messageBody.append("</long>");
			}
			messageBody.append("</propertyDefIds>");
			messageBody.append("</GetProperties>");
			return wrapBuilder(messageBody);
		}

		public String getPropertyDefinitionsByEntityClassId(ObjectType entityClassId) {
			// String.format's %s calls toString on entityClassId. Going through wrapWithHeader
			// directly yields the same envelope as wrapBuilder.
			String body = String.format(
					"<GetPropertyDefinitionsByEntityClassId xmlns=\"%s\"><entityClassId>%s</entityClassId></GetPropertyDefinitionsByEntityClassId>",
					settings.propertyUrl(), entityClassId
			);
			return wrapWithHeader(body);
		}
	}
}
