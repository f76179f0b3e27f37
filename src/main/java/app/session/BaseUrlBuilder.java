/*
 * Builds the versioned namespace strings of the server's SOAP services, one method per service
 * family. Each string is a fixed root, then a group segment (Services or Filestore), then a
 * service name, then the session's versionDate, and it ends with a slash. ServiceEndpoints appends
 * "<Service>Service/<Operation>" to these to form operation actions.
 */
package app.session;

public class BaseUrlBuilder {
    /**
     * Kept as a reference and read on every call, so each string uses the session's versionDate at
     * the moment it is requested rather than at construction.
     */
    public final ServerSession settings;

    public BaseUrlBuilder(ServerSession serverSession) {
        this.settings = serverSession;
    }

    public String adminUrl() {
        // With versionDate "v1" this ends in "Services/Admin/v1/"; the trailing slash lets callers
        // append an operation path without adding a separator.
        return String.format("http://AutodeskDM/Services/Admin/%s/", settings.versionDate);
    }

    public String authUrl() {
        // Both sign-in namespaces sit under the Filestore group, not Services.
        return String.format("http://AutodeskDM/Filestore/Auth/%s/", settings.versionDate);
    }

    public String autodeskAuthUrl() {
        return String.format("http://AutodeskDM/Filestore/AutodeskAuth/%s/", settings.versionDate);
    }

    /**
     * Namespace of the account-token sign-in (AutodeskAuthService).
     */
    public String idTokenAuthUrl() {
        // Delegates, so the two names can never drift to different strings.
        return autodeskAuthUrl();
    }

    public String categoryUrl() {
        return String.format("http://AutodeskDM/Services/Category/%s/", settings.versionDate);
    }

    public String changeOrderUrl() {
        return String.format("http://AutodeskDM/Services/ChangeOrder/%s/", settings.versionDate);
    }

    public String documentUrl() {
        return String.format("http://AutodeskDM/Services/Document/%s/", settings.versionDate);
    }

    public String documentExtensionsUrl() {
        return String.format("http://AutodeskDM/Services/DocumentExtensions/%s/", settings.versionDate);
    }

    public String filestoreUrl() {
        // The service segment repeats the group name, giving "Filestore/Filestore/<versionDate>/".
        return String.format("http://AutodeskDM/Filestore/Filestore/%s/", settings.versionDate);
    }

    public String filestoreVaultUrl() {
        return String.format("http://AutodeskDM/Filestore/FilestoreVault/%s/", settings.versionDate);
    }

    public String forumUrl() {
        return String.format("http://AutodeskDM/Services/Forum/%s/", settings.versionDate);
    }

    public String itemUrl() {
        return String.format("http://AutodeskDM/Services/Item/%s/", settings.versionDate);
    }

    public String jobUrl() {
        return String.format("http://AutodeskDM/Services/Job/%s/", settings.versionDate);
    }

    public String knowledgeVaultUrl() {
        return String.format("http://AutodeskDM/Services/KnowledgeVault/%s/", settings.versionDate);
    }

    public String lifeCycleUrl() {
        return String.format("http://AutodeskDM/Services/LifeCycle/%s/", settings.versionDate);
    }

    public String numberingUrl() {
        return String.format("http://AutodeskDM/Services/Numbering/%s/", settings.versionDate);
    }

    public String propertyUrl() {
        return String.format("http://AutodeskDM/Services/Property/%s/", settings.versionDate);
    }
}
