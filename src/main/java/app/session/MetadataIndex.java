/*
 * Caches server metadata for a session: lifecycle definitions with their states and transitions,
 * several kinds of property definitions indexed by id and by system name, tag descriptors, the set
 * of allowed transition ids and an enabled flag. The add methods only insert into these maps, and
 * a later entry replaces an earlier one under the same key. The next-state lookups join the maps:
 * from an object's current state id they take each transition starting there whose link id is
 * allowed, and return its target state. Both addClassDefinitions and addIdentifiers must have run
 * for any result to appear. The alias fields share the same map objects, so a write under either
 * name is seen under both.
 */
package app.session;

import app.docmodel.ChangeOrderRef;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.ObjectClass;
import app.docmodel.RevisionLink;
import app.docmodel.SchemaInfo;
import app.docmodel.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataIndex {
    public final List<SchemaInfo> items = new ArrayList();
    public final Map<String, ItemType> fieldsByKey = new HashMap(100);
    /**
     * Transition link ids from addIdentifiers; a transition is offered as a next state only when
     * its linkId is in this set.
     */
    public final Set<String> allowedIds = new HashSet(200);
    /**
     * False until updateEnabledFlag finds a matching entry.
     */
    private boolean enabled = false;

    public final Map<String, Tag> descriptorsByName = new HashMap(20);
    public final Map<String, Tag> descriptorsByPath = new HashMap(20);
    public final Map<String, ItemType> fieldsByName = new HashMap(100);
    public final Map<String, ItemType> paramsByName = new HashMap(100);
    public final Map<String, ItemType> propertiesByName = new HashMap(100);
    public final Map<String, ItemType> methodsByName = new HashMap(100);
    public final Map<String, LifeCycleDefinition> classesByName = new HashMap(20);
    public final Map<String, Tag> descriptorsByKey = new HashMap(20);
    public final Map<String, ItemType> propertiesByKey = new HashMap(100);
    public final Map<String, ItemType> paramsByKey = new HashMap(100);
    public final Map<String, ItemType> methodsByKey = new HashMap(100);
    /**
     * Lifecycle states by id, pooled across all definitions; used to resolve each transition's
     * toId.
     */
    public final Map<String, ObjectClass> fieldRefsById = new HashMap(100);
    /**
     * Transitions by linkId, also pooled across definitions; collectMatches scans every value.
     */
    public final Map<String, RevisionLink> relationsById = new HashMap(200);

    // The names the screens read these tables by: each is the same map or list as above.
    public final Map<String, ItemType> fileProperties = fieldsByName;
    public final Map<String, ItemType> folderProperties = propertiesByName;
    public final Map<String, ItemType> itemProperties = propertiesByKey;
    public final Map<String, ItemType> changeOrderProperties = paramsByName;
    public final Map<String, ItemType> ecoProperties = paramsByName;
    /** File property definitions by system name. */
    public final Map<String, ItemType> properties = fieldsByKey;
    public final Map<String, LifeCycleDefinition> lifeCycleDefinitions = classesByName;
    public final List<SchemaInfo> schemes = items;

    public void addClassDefinitions(Iterable<LifeCycleDefinition> iterable) {
        for (LifeCycleDefinition next : iterable) {
            // A definition whose id repeats replaces the earlier one here, but the earlier one's
            // states and transitions stay in the pooled maps unless new entries share their ids.
            this.classesByName.put(next.id, next);
            Iterator<ObjectClass> it = next.states.iterator();
            while (it.hasNext()) {
                ObjectClass next2 = it.next();
                this.fieldRefsById.put(next2.id, next2);
            }
            Iterator<RevisionLink> it2 = next.transitions.iterator();
            while (it2.hasNext()) {
                RevisionLink next3 = it2.next();
                this.relationsById.put(next3.linkId, next3);
            }
        }
    }

    public void addFieldDefinitions(Iterable<ItemType> iterable) {
        for (ItemType next : iterable) {
            // The id goes to fieldsByName (read as fileProperties) and the system name to
            // fieldsByKey (read as properties).
            this.fieldsByName.put(next.id, next);
            this.fieldsByKey.put(next.sysName, next);
        }
    }

    public void addIdentifiers(Iterable<String> iterable) {
        for (String add : iterable) {
            this.allowedIds.add(add);
        }
    }

    public void addMethodDefinitions(Iterable<ItemType> iterable) {
        for (ItemType next : iterable) {
            // The id goes to propertiesByName (folderProperties) and the system name to
            // methodsByKey.
            this.propertiesByName.put(next.id, next);
            this.methodsByKey.put(next.sysName, next);
        }
    }

    public void addNamedDescriptors(Iterable<Tag> iterable) {
        for (Tag next : iterable) {
            this.descriptorsByName.put(next.tagId, next);
        }
    }

    public void addPathDescriptors(Iterable<Tag> iterable) {
        for (Tag next : iterable) {
            this.descriptorsByKey.put(next.tagId, next);
        }
    }

    public void addPropertyDefinitions(Iterable<ItemType> iterable) {
        for (ItemType next : iterable) {
            // The id goes to paramsByName, which is read under both changeOrderProperties and
            // ecoProperties; the system name goes to paramsByKey.
            this.paramsByName.put(next.id, next);
            this.paramsByKey.put(next.sysName, next);
        }
    }

    public void addTypeDefinitions(Iterable<ItemType> iterable) {
        for (ItemType next : iterable) {
            // The id goes to propertiesByKey (itemProperties) and the system name to
            // methodsByName.
            this.propertiesByKey.put(next.id, next);
            this.methodsByName.put(next.sysName, next);
        }
    }

    public void addUrlDescriptors(Iterable<Tag> iterable) {
        for (Tag next : iterable) {
            this.descriptorsByPath.put(next.tagId, next);
        }
    }

    // Adds the targets of all allowed links that start at the given id.
    private void collectMatches(String str, List<ObjectClass> list) {
        // Results follow HashMap iteration order, so their order is not fixed. Example: from state
        // S with transitions S→A allowed and S→B not allowed, only A is added. A toId missing from
        // fieldRefsById adds null.
        for (RevisionLink next : this.relationsById.values()) {
            if (next.fromId.equals(str) && this.allowedIds.contains(next.linkId)) {
                list.add(this.fieldRefsById.get(next.toId));
            }
        }
    }

    public List<ObjectClass> findNextStatesForFile(FileInfo fileInfo) {
        ArrayList arrayList = new ArrayList();
        FileInfo.LifeCycle lifeCycle = fileInfo.lifeCycle;
        // A missing lifecycle or a missing state id yields an empty list, never null.
        if (!(lifeCycle == null || lifeCycle.stateId == null)) {
            collectMatches(lifeCycle.stateId, arrayList);
        }
        return arrayList;
    }

    public List<ObjectClass> findNextStatesForFolder(Folder2 folder2) {
        ArrayList arrayList = new ArrayList();
        Folder2.LifecycleState lifecycleState = folder2.lifecycle;
        if (!(lifecycleState == null || lifecycleState.lifecycleStateId == null)) {
            collectMatches(lifecycleState.lifecycleStateId, arrayList);
        }
        return arrayList;
    }

    public List<ObjectClass> findNextStatesForItem(ItemRevision itemRevision) {
        ArrayList arrayList = new ArrayList();
        ItemRevision.LifecycleRef lifecycleRef = itemRevision.lifecycle;
        if (!(lifecycleRef == null || lifecycleRef.stateId == null)) {
            collectMatches(lifecycleRef.stateId, arrayList);
        }
        return arrayList;
    }

    public List<ObjectClass> getCategoriesFor(FileInfo fileInfo) {
        // Same result as findNextStatesForFile: the lifecycle states reachable next.
        return findNextStatesForFile(fileInfo);
    }

    public List<ObjectClass> getStatesFor(Folder2 folder2) {
        return findNextStatesForFolder(folder2);
    }

    public List<ObjectClass> getLifecycleStates(ItemRevision itemRevision) {
        return findNextStatesForItem(itemRevision);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void touchTimestamp(Long l) {
    }

    // Enabled when any entry has the id "1".
    public void updateEnabledFlag(List<ChangeOrderRef> list) {
        // Recomputed from scratch on each call. The first id equal to "1" sets the flag true and
        // returns. An empty list, or one without such an id, sets it false and clears any earlier
        // true. Null ids are skipped, so [null, "3", "1"] gives true.
        Iterator<ChangeOrderRef> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ChangeOrderRef next = it.next();
            String str = next.id;
            if (str != null && str.equals("1")) {
                this.enabled = true;
                return;
            }
        }
        this.enabled = false;
    }
}
