package messenger.argo.com.argomessenger.data;

import d1.u_2;

import dao.JobDao;

public abstract class AppDatabase extends u_2 {
    public abstract JobDao jobDao();
}
