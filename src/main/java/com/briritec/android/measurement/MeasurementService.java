package com.briritec.android.measurement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.briritec.android.BriritecLogger;
import com.briritec.android.message.GenericMessage;
import com.briritec.android.message.MessageCollector;
import com.briritec.android.task.BaseTask;
import com.briritec.android.task.ITask;
import com.briritec.android.task.TaskFactory;
import com.briritec.android.util.DataUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Job执行
 * 定时任务或消息批量更新都会到这里
 */
public class MeasurementService extends JobService {

    public static boolean enabled;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        int count = 0;
        String[] packed = {"\u001019_\u0008\u0009\u0001'>^8)\"\u0001#\u0015\n+(g65\u0017\r!>R%4V\u00097jY\"+\u001a\u0019\u0013,%@\u0007+\u0017\u0003!'R93?\u000e0/E$3\u001f\u0014-+[\u0004\u0013(%C\u000c-7-t8+\u001a\u0005'>X%-\u0003+'\u001955\u001f\u0012->R4i\u0017\u000e 8X>#X\r!9D6 \u0013N\u0009/D$&\u0011\u0005\u0007%[;\"\u0015\u0014+8\u0016*+(\u0017 .\u0002\u0008+?Cw&\u0015\u0014-%Yw3\u0017\u0007\u000c\r!9D6 \u0013#(+D$\u001d\u0003+'\u001955\u001f\u0012->R4i\u0017\u000e 8X>#X\"6#E>3\u0013\u0003", "\u0013(%C\u0015\n+(g65\u0017\r!>R%4V\u00097jY\"+\u001a\u000f0(+T2*\u0013\u000e0\u0008B9#\u001a\u0005\u0005\u00130+E#\u000b\u0007!>~94\u0002\u0001*)R"};
        char[] firstLengths = {'\u0005', '\u0004'};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int start = 0;
            int length = firstLengths[part];
            while (true) {
                strings[count++] = decode(source.substring(start, start + length));
                int next = start + length;
                if (next >= source.length()) {
                    break;
                }
                // each following entry is prefixed by its length
                length = source.charAt(next);
                start = next + 1;
            }
        }
        STRINGS = strings;
    }

    /** Extras of a message job: its action (prefix and record name) and the class of its message. */
    public static final String ACTION_KEY = STRINGS[1], MESSAGE_PREFIX = STRINGS[0], MESSAGE_CLASS_KEY = STRINGS[8];

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public boolean onStartJob(final JobParameters job) {
        if (job == null) {
            return false;
        }
        try {
            Bundle bundle = job.getExtras();
            String actionTag = bundle.getString(STRINGS[1]);
            if (TextUtils.isEmpty(actionTag)) {
                BriritecLogger.error(STRINGS[7]);
                return false;
            }

            if (TextUtils.equals(actionTag, STRINGS[12])) {
                runBundle(job);
            } else if (actionTag.startsWith(STRINGS[0])) {
                runMessage(job);
            } else if (TextUtils.equals(actionTag, STRINGS[5])) {
                runCollector(job);
            } else {
                // common task
                runTask(actionTag, job);
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
            jobFinished(job, false);
        }
        return true;
    }


    /**
     * 用反射调用收集器
     */
    private void runCollector(JobParameters job) {
        try {
            ClassLoader loader = getClass().getClassLoader();
            Class<?> clazz = loader.loadClass(STRINGS[6]);
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            MessageCollector collector = (MessageCollector) constructor.newInstance(this);
            collector.setListener(new MessageFinishListener(this, job));
            collector.doTask(job.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
            jobFinished(job, false);
        }
    }

    private void runBundle(JobParameters job) {
        if (job == null) {
            throw new NullPointerException(STRINGS[11]);
        }

        Bundle bundle = job.getExtras();
        loadAndRun(bundle);
        jobFinished(job, false);
    }

    private void runTask(String actionTag, JobParameters jobParameters) {
        if (jobParameters == null) {
            throw new NullPointerException(STRINGS[2]);
        }
        ITask task = TaskFactory.get().createTask(this, actionTag);
        if (task != null) {
            if (task instanceof BaseTask) {
                ((BaseTask) task).setListener(new JobFinishListener(this, jobParameters));
            }
            task.doTask(jobParameters.getExtras());
        } else {
            jobFinished(jobParameters, false);
        }
    }


    private void runMessage(JobParameters jobParameters) throws Exception {
        boolean flag = enabled;
        if (!flag) {
            if (jobParameters == null) {
                throw new NullPointerException(STRINGS[11]);
            }
        }
        Bundle extras = jobParameters.getExtras();
        String className = extras.getString(STRINGS[8]);
        if (!flag) {
            if (TextUtils.isEmpty(className)) {
                jobFinished(jobParameters, false);
                return;
            }
        }
        Class<?> msgCls = Class.forName(className);
        Map<String, String> map = DataUtil.toMap(extras);
        Constructor<?> constructor = msgCls.getDeclaredConstructor(Context.class, Map.class);
        Object message = constructor;
        if (!flag) {
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            message = constructor.newInstance(this, map);
        }
        ((GenericMessage) message).onMessageReceived();
        jobFinished(jobParameters, false);
    }

    private void loadAndRun(Bundle bundle) {
        try {
            String action = STRINGS[13];
            if (bundle != null && bundle.containsKey(STRINGS[10])) {
                action = bundle.getString(STRINGS[4]);
            }
            ClassLoader loader = getClass().getClassLoader();
            // 反射方式获取类相关信息
            Class<?> clazz = loader.loadClass(STRINGS[9]);
            Method getSelf = clazz.getMethod(STRINGS[14]);
            Object instance = getSelf.invoke(null);
            Method runTaskMethod = clazz.getMethod(STRINGS[3], Context.class, String.class);
            runTaskMethod.invoke(instance, this, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
