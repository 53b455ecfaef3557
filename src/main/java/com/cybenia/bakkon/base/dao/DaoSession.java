/*
 * Builds one database session that owns a data access object for each of eighteen entity tables,
 * all sharing the SQLite database given to the constructor. The constructor first copies a per-DAO
 * configuration out of the supplied map and gives each copy an identity scope of the requested
 * type. It then creates each DAO from its copy, with this session as owner, and finally registers
 * each DAO under its entity class so the inherited generic entity methods can find it. clear
 * empties every identity scope, and the getters hand out the single DAO instance built for each
 * table.
 */
package com.cybenia.bakkon.base.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the DAO configurations; each holds the identity scope that clear
     * later empties, and each is passed to exactly one DAO below.
     */
    private final DaoConfig locationDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contractTypeDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig deviceStatusDaoConfig;
    private final DaoConfig defectTypeDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig requestDefectDaoConfig;
    private final DaoConfig requestWorkDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig requestDaoConfig;
    private final DaoConfig counterTypeDaoConfig;
    private final DaoConfig deviceCounterDaoConfig;
    private final DaoConfig deviceSpareDaoConfig;
    private final DaoConfig workDaoConfig;
    private final DaoConfig workerDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig assetDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned unchanged by the matching
     * getter, so every caller of this session shares the same instance and its identity scope.
     */
    private final LocationDao locationDao;
    private final ContactDao contactDao;
    private final ContractTypeDao contractTypeDao;
    private final DeviceDao deviceDao;
    private final DeviceStatusDao deviceStatusDao;
    private final DefectTypeDao defectTypeDao;
    private final CompanyDao companyDao;
    private final RequestDefectDao requestDefectDao;
    private final RequestWorkDao requestWorkDao;
    private final UserDao userDao;
    private final RequestDao requestDao;
    private final CounterTypeDao counterTypeDao;
    private final DeviceCounterDao deviceCounterDao;
    private final DeviceSpareDao deviceSpareDao;
    private final WorkDao workDao;
    private final WorkerDao workerDao;
    private final MessageDao messageDao;
    private final AssetDao assetDao;

    /**
     * The map must hold a configuration for every one of the eighteen DAO classes read below; a
     * missing entry makes get return null, the clone call then throws a NullPointerException and
     * no session is built. The same identity scope type is applied to every table.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which the registered DAOs and the inherited
        // entity methods run against.
        super(db);

        // The configuration is cloned so the identity scope set up on the next line belongs to
        // this session's copy rather than to the entry in the shared map, which other sessions may
        // also be built from.
        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        // Every config gets its scope here, before any DAO is built below, so each DAO is created
        // from a config whose scope is already set.
        locationDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contractTypeDaoConfig = daoConfigMap.get(ContractTypeDao.class).clone();
        contractTypeDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceStatusDaoConfig = daoConfigMap.get(DeviceStatusDao.class).clone();
        deviceStatusDaoConfig.initIdentityScope(type);

        defectTypeDaoConfig = daoConfigMap.get(DefectTypeDao.class).clone();
        defectTypeDaoConfig.initIdentityScope(type);

        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        requestDefectDaoConfig = daoConfigMap.get(RequestDefectDao.class).clone();
        requestDefectDaoConfig.initIdentityScope(type);

        requestWorkDaoConfig = daoConfigMap.get(RequestWorkDao.class).clone();
        requestWorkDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        requestDaoConfig = daoConfigMap.get(RequestDao.class).clone();
        requestDaoConfig.initIdentityScope(type);

        counterTypeDaoConfig = daoConfigMap.get(CounterTypeDao.class).clone();
        counterTypeDaoConfig.initIdentityScope(type);

        deviceCounterDaoConfig = daoConfigMap.get(DeviceCounterDao.class).clone();
        deviceCounterDaoConfig.initIdentityScope(type);

        deviceSpareDaoConfig = daoConfigMap.get(DeviceSpareDao.class).clone();
        deviceSpareDaoConfig.initIdentityScope(type);

        workDaoConfig = daoConfigMap.get(WorkDao.class).clone();
        workDaoConfig.initIdentityScope(type);

        workerDaoConfig = daoConfigMap.get(WorkerDao.class).clone();
        workerDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        assetDaoConfig = daoConfigMap.get(AssetDao.class).clone();
        assetDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config plus this session as owner; the configs must all
        // exist at this point, which the order of the constructor guarantees.
        locationDao = new LocationDao(locationDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contractTypeDao = new ContractTypeDao(contractTypeDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceStatusDao = new DeviceStatusDao(deviceStatusDaoConfig, this);
        defectTypeDao = new DefectTypeDao(defectTypeDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        requestDefectDao = new RequestDefectDao(requestDefectDaoConfig, this);
        requestWorkDao = new RequestWorkDao(requestWorkDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        requestDao = new RequestDao(requestDaoConfig, this);
        counterTypeDao = new CounterTypeDao(counterTypeDaoConfig, this);
        deviceCounterDao = new DeviceCounterDao(deviceCounterDaoConfig, this);
        deviceSpareDao = new DeviceSpareDao(deviceSpareDaoConfig, this);
        workDao = new WorkDao(workDaoConfig, this);
        workerDao = new WorkerDao(workerDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        assetDao = new AssetDao(assetDaoConfig, this);

        // Registration keys each DAO by its entity class, so inherited session calls that take an
        // entity or entity class, such as inserting a Device, are routed to the matching DAO;
        // registering after construction means no null DAO is ever stored.
        registerDao(Location.class, locationDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContractType.class, contractTypeDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceStatus.class, deviceStatusDao);
        registerDao(DefectType.class, defectTypeDao);
        registerDao(Company.class, companyDao);
        registerDao(RequestDefect.class, requestDefectDao);
        registerDao(RequestWork.class, requestWorkDao);
        registerDao(User.class, userDao);
        registerDao(Request.class, requestDao);
        registerDao(CounterType.class, counterTypeDao);
        registerDao(DeviceCounter.class, deviceCounterDao);
        registerDao(DeviceSpare.class, deviceSpareDao);
        registerDao(Work.class, workDao);
        registerDao(Worker.class, workerDao);
        registerDao(Message.class, messageDao);
        registerDao(Asset.class, assetDao);
    }
    
    /**
     * Empties the identity scope of each of the eighteen tables, so later loads read rows from the
     * database instead of returning entity objects cached earlier in this session; the rows
     * themselves are not changed.
     */
    public void clear() {
        locationDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        contractTypeDaoConfig.getIdentityScope().clear();
        deviceDaoConfig.getIdentityScope().clear();
        deviceStatusDaoConfig.getIdentityScope().clear();
        defectTypeDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        requestDefectDaoConfig.getIdentityScope().clear();
        requestWorkDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        requestDaoConfig.getIdentityScope().clear();
        counterTypeDaoConfig.getIdentityScope().clear();
        deviceCounterDaoConfig.getIdentityScope().clear();
        deviceSpareDaoConfig.getIdentityScope().clear();
        workDaoConfig.getIdentityScope().clear();
        workerDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        assetDaoConfig.getIdentityScope().clear();
    }

    /**
     * Like the other getters below, returns the instance built in the constructor, never a new
     * one.
     */
    public LocationDao getLocationDao() {
        return locationDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContractTypeDao getContractTypeDao() {
        return contractTypeDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceStatusDao getDeviceStatusDao() {
        return deviceStatusDao;
    }

    public DefectTypeDao getDefectTypeDao() {
        return defectTypeDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public RequestDefectDao getRequestDefectDao() {
        return requestDefectDao;
    }

    public RequestWorkDao getRequestWorkDao() {
        return requestWorkDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public RequestDao getRequestDao() {
        return requestDao;
    }

    public CounterTypeDao getCounterTypeDao() {
        return counterTypeDao;
    }

    public DeviceCounterDao getDeviceCounterDao() {
        return deviceCounterDao;
    }

    public DeviceSpareDao getDeviceSpareDao() {
        return deviceSpareDao;
    }

    public WorkDao getWorkDao() {
        return workDao;
    }

    public WorkerDao getWorkerDao() {
        return workerDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public AssetDao getAssetDao() {
        return assetDao;
    }

}
