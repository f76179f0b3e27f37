/*
 * Builds the request paths of the server's .svc service endpoints from the session's versionName,
 * which is a different field from the versionDate used for namespaces in BaseUrlBuilder. Each path
 * starts with a slash and names one service file under a Services or Services/Filestore folder.
 */
package app.session;

public class ServicePathBuilder {
    /**
     * Read on every call, so paths follow the session's current versionName.
     */
    private final ServerSession settings;

    public ServicePathBuilder(ServerSession serverSession) {
        this.settings = serverSession;
    }

    public String adminServicePath() {
        // With versionName "v1" this gives a path ending in "Services/v1/AdminService.svc"; the
        // version comes before the service file, whereas in the namespaces it comes last.
        return String.format("/AutodeskDM/Services/%s/AdminService.svc", settings.versionName);
    }

    public String authServicePath() {
        // authServicePath, autodeskAuthServicePath, filestoreServicePath and
        // filestoreVaultServicePath add a Filestore folder between Services and the version.
        return String.format("/AutodeskDM/Services/Filestore/%s/AuthService.svc", settings.versionName);
    }

    public String autodeskAuthServicePath() {
        return String.format("/AutodeskDM/Services/Filestore/%s/AutodeskAuthService.svc", settings.versionName);
    }

    public String categoryServicePath() {
        return String.format("/AutodeskDM/Services/%s/CategoryService.svc", settings.versionName);
    }

    public String changeOrderServicePath() {
        return String.format("/AutodeskDM/Services/%s/ChangeOrderService.svc", settings.versionName);
    }

    public String documentExtensionsServicePath() {
        // The file name is DocumentServiceExtensions.svc, while the namespace segment in
        // BaseUrlBuilder is DocumentExtensions.
        return String.format("/AutodeskDM/Services/%s/DocumentServiceExtensions.svc", settings.versionName);
    }

    public String documentServicePath() {
        return String.format("/AutodeskDM/Services/%s/DocumentService.svc", settings.versionName);
    }

    public String filestoreServicePath() {
        return String.format("/AutodeskDM/Services/Filestore/%s/FilestoreService.svc", settings.versionName);
    }

    public String filestoreVaultServicePath() {
        return String.format("/AutodeskDM/Services/Filestore/%s/FilestoreVaultService.svc", settings.versionName);
    }

    public String forumServicePath() {
        return String.format("/AutodeskDM/Services/%s/ForumService.svc", settings.versionName);
    }

    public String itemServicePath() {
        return String.format("/AutodeskDM/Services/%s/ItemService.svc", settings.versionName);
    }

    public String jobServicePath() {
        return String.format("/AutodeskDM/Services/%s/JobService.svc", settings.versionName);
    }

    public String knowledgeVaultServicePath() {
        return String.format("/AutodeskDM/Services/%s/KnowledgeVaultService.svc", settings.versionName);
    }

    public String lifeCycleServicePath() {
        return String.format("/AutodeskDM/Services/%s/LifeCycleService.svc", settings.versionName);
    }

    public String numberingServicePath() {
        return String.format("/AutodeskDM/Services/%s/NumberingService.svc", settings.versionName);
    }

    public String propertyServicePath() {
        return String.format("/AutodeskDM/Services/%s/PropertyService.svc", settings.versionName);
    }
}
