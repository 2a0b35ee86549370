package core.schoox.dashboard.employees.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

// Esta clase es un adaptador para RecyclerView que muestra una lista de miembros en la sección de cursos.
// Su funcionalidad principal es mostrar información de los empleados, su progreso y manejar clics en la foto de perfil y el menú.
public class Adapter_CourseDashboardMembers extends RecyclerView.Adapter {
    private static final int ITEM_LOADER = 1;
    private static final int ITEM_NORMAL = 0;
    private Context context;
    /**
     * This is the list passed to setData, held by reference and not copied; the fragment appends
     * later pages straight into this same list.
     */
    private List<S_Member> employees;
    private boolean isLoading;
    private OnEmployeeSelectedListener listener;

    Adapter_CourseDashboardMembers() {
    }

    public static interface OnEmployeeSelectedListener {
        void onEmployeeToolsSelected(S_Member employee);
    }

    // Método para obtener el contador de elementos.
    // Retorna el tamaño de la lista de empleados.
    @Override
    public int getItemCount() {
        return this.employees.size();
    }

    // Método para obtener el tipo de vista en función de la posición.
    // Retorna ITEM_LOADER si está en modo de carga y la posición es la última, de lo contrario, retorna ITEM_NORMAL.
    @Override
    public int getItemViewType(int position) {
        return (this.isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    // Método para vincular datos a la vista.
    // Utiliza el ViewHolder para representar los datos del miembro en la lista.
    // Personaliza la vista con información como el nombre, progreso, tiempo total, y el botón de menú.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        if (holder2 instanceof ViewHolder) {
             S_Member member = this.employees.get(position);
            ViewHolder holder = (ViewHolder) holder2;
            // The placeholder is set before Picasso loads, so a recycled row does not keep showing
            // the previous member's photo while the new one loads.
            holder.userImage.setImageResource(R.drawable.no_user_image);
            Picasso.get().load(member.getPhoto()).error(R.drawable.no_user_image).into(holder.userImage);
            // The tag holds the position at bind time, and both click listeners index employees
            // with it. The list must not be reordered or shortened without a rebind, or a click
            // resolves to the wrong member.
            holder.userImage.setTag(Integer.valueOf(position));
            holder.userImage.setOnClickListener(this.profilePhotoClickListener);
            String fullName = member.getName() + " " + member.getSurname();
            holder.userName.setText(fullName);
            holder.progressTitle.setText(Utils.getMobileText("Progress:"));
            // Progress arrives as a string and is truncated, not rounded: "87.6" gives a bar value
            // of 87 and the label "87%". Double.parseDouble throws on null or non-numeric text, so
            // progress must always be numeric.
            holder.progressBar.setProgress((int) Double.parseDouble(member.getProgress()));
            String progress = ((int) Double.parseDouble(member.getProgress())) + "%";
            holder.progressValue.setText(progress);
            // Any one of the three completion flags hides the bar. The text color is set in both
            // branches because a recycled row may still carry the other state's color.
            if (member.isCompleteByAdmin() || member.isCompleteAsEquivalent() || member.isCompletedBasedOnSetting()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressValue.setTextColor(context.getResources().getColor(R.color.black_text));
                holder.completionInfo.setVisibility(View.VISIBLE);
                String completionInfo = "";
                // "As equivalent" wins when both flags are set. Completion based on the setting
                // alone leaves the label visible but empty.
                if (member.isCompleteAsEquivalent()) {
                    completionInfo = Utils.getMobileText("As equivalent");
                } else if (member.isCompleteByAdmin()) {
                    completionInfo = Utils.getMobileText("by Admin");
                }
                holder.completionInfo.setText(completionInfo);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressValue.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completionInfo.setVisibility(View.GONE);
            }
            String totalTime = String.format(Utils.getMobileText("Time spent: %s"), member.getTime());
            holder.totalTime.setText(totalTime);
            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this.menuClickListener);
        }
    }

    // Método para crear la vista del ViewHolder.
    // Infla el layout correspondiente según el tipo de vista (ITEM_NORMAL o ITEM_LOADER).
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ITEM_NORMAL ? R.layout.course_dashboard_member_row : R.layout.list_loader_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        }
        return new LoaderViewHolder(view);
    }

    // Método para configurar los datos iniciales de los empleados en el adaptador.
    public void setData(Context context, List<S_Member> employees, OnEmployeeSelectedListener listener) {
        // Notifying rebinds every row, which also refreshes the position tags used by the click
        // listeners.
        this.context = context;
        this.employees = employees;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter; the caller must refresh it, as loadMore does, or the
     * loader row will not appear.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    // Clase interna que representa la vista de cada miembro.
    // Se encarga de mostrar la foto, nombre, progreso, y otros datos.
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView userImage;
        private final TextView userName;
        private final TextView progressTitle;
        private final ProgressBar progressBar;
        private final TextView progressValue;
        private final TextView completionInfo;
        private final TextView totalTime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.userImage = (RoundedImageView) itemView.findViewById(R.id.course_user_image);
            this.userName = (TextView) itemView.findViewById(R.id.tv_course_user_name);
            this.progressTitle = (TextView) itemView.findViewById(R.id.tv_course_user_progress);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.course_user_progress_bar);
            this.progressValue = (TextView) itemView.findViewById(R.id.tv_course_user_progress_no);
            this.completionInfo = (TextView) itemView.findViewById(R.id.tv_course_user_completion_info);
            this.totalTime = (TextView) itemView.findViewById(R.id.tv_course_user_total_time);
        }
    }

    // Clase interna para el ViewHolder del loader, generalmente utilizado cuando se cargan más elementos.
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Listener que maneja el evento de clic en la foto del miembro, lo que permite redirigir al perfil del miembro.
    private final View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is always an Integer set in onBindViewHolder before this listener is
            // attached.
            S_Member employee = Adapter_CourseDashboardMembers.this.employees.get(((Integer) v.getTag()).intValue());
            Utils_Profile.goToProfile(context, employee.getId());
        }
    };

    // Listener que maneja el evento de clic en el botón de menú de cada miembro.
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.log("employee pressed");
            // The listener is removed before calling out and put back after the refresh, so this
            // view ignores clicks while the callback and notifyDataSetChanged run.
            v.setOnClickListener(null);
            if (Adapter_CourseDashboardMembers.this.listener != null) {
                Adapter_CourseDashboardMembers.this.listener.onEmployeeToolsSelected(Adapter_CourseDashboardMembers.this.employees.get(((Integer) v.getTag()).intValue()));
            }
            Adapter_CourseDashboardMembers.this.notifyDataSetChanged();
            v.setOnClickListener(Adapter_CourseDashboardMembers.this.menuClickListener);
        }
    };

    /**
     * If the id appears more than once, only the last match is updated. An unknown id, including
     * the broadcast default of 0, changes nothing but still refreshes the whole list.
     */
    public void updateItemProgress(long id, String progress) {
        int pos = -1;
        for (int i = 0; i < employees.size(); i++) {
            if (employees.get(i).getId() == id) {
                pos = i;
            }
        }
        if (pos != -1) {
            employees.get(pos).setProgress(progress);
        }
        notifyDataSetChanged();
    }
}
