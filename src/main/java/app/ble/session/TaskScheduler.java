package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskScheduler implements KeyManager {
   public static final Logger logger = LoggerFactory.getLogger(TaskScheduler.class);

   public TaskRunnable currentTask;
   public final Executor executor;
   public final ScheduledExecutorService scheduler;

   public class NamedThreadFactory implements ThreadFactory {
      @Override
      public Thread newThread(Runnable r) {
         Thread worker = new Thread(r, StringDecoder.decodeStringWide("", '\u0016', (char) 128, '\0'));
         return worker;
      }
   }

   public TaskScheduler(Executor executor) {
      this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory());
      this.executor = executor;
   }

   @Override
   public synchronized boolean isBusy() {
      boolean z;
      if (this.currentTask == null || this.currentTask.isExecuted()) {
         z = false;
      } else {
         z = true;
      }
      return z;
   }

   @Override
   public synchronized void submit(QueueProvider task) {
      logger.debug(StringDecoder.decodeString("", (char) 225, '\u0003'), task.getClass().getSimpleName());
      if (isBusy()) {
         throw new ApiException(InternalErrorCode.SDK_BUSY);
      }
      this.currentTask = new TaskRunnable(task, this.executor);
      this.scheduler.execute(this.currentTask);
   }

   @Override
   public synchronized void enqueue(QueueProvider task) {
      logger.debug(StringDecoder.decodeStringWide("", 't', (char) 218, '\u0003'), task.getClass().getSimpleName());
      TaskRunnable taskRunnable = new TaskRunnable(task, this.executor);
      this.scheduler.execute(taskRunnable);
   }

   @Override
   public void schedule(QueueProvider task) {
      logger.debug(StringDecoder.decodeStringWide("", '2', (char) 184, '\u0001'), task.getClass().getSimpleName());
      this.scheduler.execute(new RetryingTask(this.scheduler, new CheckTask(this, task), RetryPolicy.newBuilder()));
   }
}
