/*
 * Shows a list of strings in a RecyclerView, one recyclerview_row per string. The list is held by
 * reference, so rows appear for any strings the owner adds before it calls notifyDataSetChanged.
 * onCreateViewHolder inflates a row and looks up its TextView once, and onBindViewHolder then only
 * puts the string at the bound position into that view.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

    private List<String> jobs;
    private LayoutInflater inflater;

    public interface AdapterCallback {}

    public class JobViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener {
        TextView titleView;

        /**
         * The text view is found once per row, so rebinding a recycled row only sets its text.
         */
        JobViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvAnimalName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Row clicks have no action.
        }

    }

    JobAdapter(Context context, List<String> data) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is stored without copying, so later additions to it are shown after a
        // notify call.
        this.jobs = data;
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        String job = jobs.get(position);
        holder.titleView.setText(job);
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets the right layout params.
        View view = inflater.inflate(R.layout.recyclerview_row, parent, false);
        return new JobViewHolder(view);
    }
}
